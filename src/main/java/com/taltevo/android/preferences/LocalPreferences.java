package com.taltevo.android.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltevo.android.R;

/**
 * The app's own settings and signed-in state, in one SharedPreferences file.
 */
public class LocalPreferences {
    private static final String PREF_NAME = "local_preferences";
    private static final String KEY_UID = "uid";
    /** Base URL of the app's REST server; R.string.server_base_url is its default. */
    public static final String KEY_SERVER_BASE = "server_base";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** 0 when nobody is signed in. */
    public static long getUid(Context context) {
        return prefs(context).getLong(KEY_UID, 0);
    }

    /** The sign-in saves the uid of the account; 0 signs out. */
    public static void saveUid(Context context, long uid) {
        prefs(context).edit().putLong(KEY_UID, uid).apply();
    }

    public static boolean isLoggedIn(Context context) {
        return getUid(context) != 0;
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getServerBase(Context context) {
        return getString(context, KEY_SERVER_BASE, context.getString(R.string.server_base_url));
    }
}
