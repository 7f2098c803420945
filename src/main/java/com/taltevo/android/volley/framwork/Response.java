/*
 * Callback types for a request: one gets the parsed result, the other gets the failure.
 */
package com.taltevo.android.volley.framwork;

public class Response {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(Exception error);
    }
}
