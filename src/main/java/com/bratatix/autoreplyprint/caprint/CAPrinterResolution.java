package com.bratatix.autoreplyprint.caprint;

/** The printer's paper width in mm and its resolution in dots per mm and dots per inch. */
public class CAPrinterResolution {

    private final int widthMM;
    private final int dotsPerMM;
    private final int dpi;

    public CAPrinterResolution(int widthMM, int dotsPerMM, int dpi) {
        this.widthMM = widthMM;
        this.dotsPerMM = dotsPerMM;
        this.dpi = dpi;
    }

    public int getWidthMM() {
        return widthMM;
    }

    public int getDotsPerMM() {
        return dotsPerMM;
    }
}
