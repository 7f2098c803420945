package com.taltevo.android.rest;

import android.content.Context;

/**
 * A call of the app's REST server: the command sent as JSON to an API path, and the type that the
 * reply parses into.
 */
public class RestRequestBase {
    private final Context context;
    private final Object command;
    private String api;
    private Class<?> responseClazz;

    public RestRequestBase(Context context, Object command) {
        this.context = context;
        this.command = command;
    }

    protected void setApi(String api) {
        this.api = api;
    }

    protected void setResponseClazz(Class<?> responseClazz) {
        this.responseClazz = responseClazz;
    }

    public Context getContext() {
        return context;
    }

    public Object getCommand() {
        return command;
    }

    public String getApi() {
        return api;
    }

    public Class<?> getResponseClazz() {
        return responseClazz;
    }
}
