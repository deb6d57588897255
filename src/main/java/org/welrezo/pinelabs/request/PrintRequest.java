package org.welrezo.pinelabs.request;

import org.welrezo.pinelabs.pojo.PrintData;

import java.util.List;

/** The detail of a PRINT request: the lines to print, in order. */
public class PrintRequest {

    private List<PrintData> data;

    public void setData(List<PrintData> data) {
        this.data = data;
    }
}
