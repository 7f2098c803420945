package com.taltevo.android.access;

import android.app.Activity;

import com.taltevo.android.R;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.preferences.LocalPreferences;

public class AccessController {

    /** True when the access holds; otherwise the user is told to sign in first. */
    public static boolean verify(Activity activity, Access access) {
        if (access == Access.AUTH && !LocalPreferences.isLoggedIn(activity)) {
            ToastManager.showToastShort(activity, R.string.toast_login_first);
            return false;
        }
        return true;
    }
}
