package com.taltevo.android.volley.vendor.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.RestRequestBase;
import com.taltevo.android.volley.framwork.Response;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends a request's command as JSON to the app's server, with the signed-in uid, and hands the
 * reply, parsed into the request's response type, to the listener, or any failure to the error
 * listener. It runs on the thread that runs it.
 */
public class GsonRequest<T> implements Runnable {
    /** The header that names the signed-in account to the server. */
    public static final String HEADER_UID = "X-Taltevo-Uid";

    private static final Gson GSON = new Gson();

    private final RestRequestBase request;
    private final Response.Listener<T> listener;
    private final Response.ErrorListener errorListener;

    public GsonRequest(RestRequestBase request, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this.request = request;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        T response;
        try {
            Context context = request.getContext();
            URL url = new URL(LocalPreferences.getServerBase(context) + request.getApi());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setRequestProperty(HEADER_UID, String.valueOf(LocalPreferences.getUid(context)));
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(GSON.toJson(request.getCommand()).getBytes(StandardCharsets.UTF_8));
                }
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
                }
                try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    response = (T) GSON.fromJson(in, request.getResponseClazz());
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            errorListener.onErrorResponse(e);
            return;
        }
        listener.onResponse(response);
    }
}
