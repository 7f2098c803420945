/*
 * Keeps the application context in a static field for code that has no Context, and starts crash
 * monitoring when the process starts.
 */
package com.taltevo.android.app;

import android.app.Application;
import android.content.Context;

import com.taltevo.android.manager.CrashMonitorManager;

public class TaltevoApp extends Application {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        CrashMonitorManager.init(this);
    }
}
