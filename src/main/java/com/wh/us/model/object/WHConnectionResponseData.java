/*
 * Pairs an HTTP status code with the response body text, both set only in the constructor and read
 * through getters.
 */
package com.wh.us.model.object;

/**
 * Status code and body of one HttpURLConnection response.
 */
public class WHConnectionResponseData {
    private int statusCode;
    private String responseBodyString;

    public WHConnectionResponseData(int statusCode, String responseBodyString) {
        this.statusCode = statusCode;
        this.responseBodyString = responseBodyString;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponseBodyString() {
        return responseBodyString;
    }
}
