package com.bratatix.autoreplyprint.caprint;

/** What one print job did: image height (mm), print speed set, bytes written, write time (ms) and speed (KB/s). */
public class CAPrintResult {

    public double sourceImageHeight;
    public int settedPrintSpeed;
    public boolean printResult;
    public int writeDataSize;
    public double writeTimeUsed;
    public double writeDataSpeed;
}
