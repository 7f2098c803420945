package com.taltevo.android.services;

import android.app.IntentService;

import com.taltevo.android.volley.vendor.impl.GsonRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class IntentServiceBase extends IntentService {
    private static final ExecutorService REQUEST_EXECUTOR = Executors.newCachedThreadPool();

    public IntentServiceBase(String name) {
        super(name);
    }

    /**
     * Runs the request on another thread, since the service's own worker thread then waits on the
     * request's future.
     */
    protected void executeRequest(GsonRequest<?> request) {
        REQUEST_EXECUTOR.execute(request);
    }
}
