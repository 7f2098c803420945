/*
 * Shows short or long toasts from a string or a string resource, each posted to the main looper.
 */
package com.taltevo.android.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts may be asked for from any thread; they are always shown on the main thread.
 */
public class ToastManager {

    public static void showToastShort(Context context, int resId) {
        // The resource is resolved on the calling thread, before the post.
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    private static void show(final Context context, final String text, final int duration) {
        // Capturing the application context keeps the queued toast from holding a possibly
        // finished activity.
        final Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, text, duration).show();
            }
        });
    }
}
