package org.welrezo.pinelabs.pojo;

/** One line of text for the terminal's printer; centred unless told otherwise. */
public class PrintData {

    private String text;
    private Boolean centerAligned = true;

    public PrintData(String text) {
        this.text = text;
    }

    public void setCenterAligned(Boolean centerAligned) {
        this.centerAligned = centerAligned;
    }
}
