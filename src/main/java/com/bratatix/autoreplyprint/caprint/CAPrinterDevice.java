package com.bratatix.autoreplyprint.caprint;

/** A printer device: the kind of port it is reached through (for example "USB", "BT" or "NET"). */
public class CAPrinterDevice {

    public String port_type;

    public CAPrinterDevice(String port_type) {
        this.port_type = port_type;
    }
}
