package com.taltevo.rest;

/**
 * What every reply of the app's REST server carries: 200 for success, another code for a failure.
 */
public class RestResponseBase {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
