package org.welrezo.pinelabs.request;

/** A request to the master app: a header naming the method, and the method's detail. */
public class HeaderRequest<T> {

    private Header header;
    private T detail;

    public HeaderRequest(String methodId) {
        header = new Header();
        header.methodId = methodId;
    }

    public void setDetail(T detail) {
        this.detail = detail;
    }

    static class Header {
        String methodId;
    }
}
