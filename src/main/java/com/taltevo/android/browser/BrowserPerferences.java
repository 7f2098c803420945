package com.taltevo.android.browser;

public class BrowserPerferences {
    /** Whether the user accepted the browser's disclaimer; kept in LocalPreferences. */
    public static final String KEY_DISCLAIMER_ACCEPTED = "key_disclaimer_accepted";
}
