package com.taltevo.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.stub.RestServer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

/** Starts the REST stand-in for the app, and waits for work done on other threads. */
public final class TestSupport {
    public static final File DATA_FILE = new File("stubs/rest-data.json");

    private TestSupport() {
    }

    /** Starts the REST stand-in on a free port and points the app's server setting at it. */
    public static RestServer startServer(Context context) throws IOException {
        RestServer server = new RestServer(0, DATA_FILE);
        LocalPreferences.saveString(context, LocalPreferences.KEY_SERVER_BASE, "http://127.0.0.1:" + server.getPort());
        return server;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met in time");
            }
            Thread.sleep(20);
        }
    }
}
