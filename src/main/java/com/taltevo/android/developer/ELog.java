/*
 * Thin wrappers that pass error and info messages to Android's Log.
 */
package com.taltevo.android.developer;

import android.util.Log;

public class ELog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
