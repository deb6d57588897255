package com.bratatix.autoreplyprint.caprint;

import com.sun.jna.Pointer;

/** A connected printer: the library's handle of its port and the device it was opened on. */
public class CAPrinterConnector {

    private final Pointer currentPrinterHandle;
    private final CAPrinterDevice currentPrinterDevice;

    public CAPrinterConnector(Pointer printerHandle, CAPrinterDevice printerDevice) {
        this.currentPrinterHandle = printerHandle;
        this.currentPrinterDevice = printerDevice;
    }

    public Pointer getCurrentPrinterHandle() {
        return currentPrinterHandle;
    }

    public CAPrinterDevice getCurrentPrinterDevice() {
        return currentPrinterDevice;
    }
}
