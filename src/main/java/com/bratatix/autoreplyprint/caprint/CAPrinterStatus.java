package com.bratatix.autoreplyprint.caprint;

/** The printer's status word and its print-head cover status, as the printer reports them (0 = ready / closed). */
public class CAPrinterStatus {

    public final long printerStatus;
    public final long headerCoverStatus;

    public CAPrinterStatus(long printerStatus, long headerCoverStatus) {
        this.printerStatus = printerStatus;
        this.headerCoverStatus = headerCoverStatus;
    }
}
