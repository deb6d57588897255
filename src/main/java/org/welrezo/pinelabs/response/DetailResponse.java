package org.welrezo.pinelabs.response;

/** The master app's answer to a billing request: code 0 is success, with a message either way. */
public class DetailResponse {

    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private int responseCode;
        private String responseMsg;

        public boolean isSuccess() {
            return responseCode == 0;
        }

        public String getResponseMsg() {
            return responseMsg;
        }
    }
}
