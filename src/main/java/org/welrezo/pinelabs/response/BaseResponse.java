package org.welrezo.pinelabs.response;

/** A message of the master app about itself. */
public class BaseResponse {

    private String responseMessage;

    public String getResponseMessage() {
        return responseMessage;
    }
}
