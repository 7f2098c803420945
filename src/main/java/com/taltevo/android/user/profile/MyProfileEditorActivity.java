package com.taltevo.android.user.profile;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.base.FragmentLaunch;

/**
 * The profile editor; its content is another part of the program.
 */
public class MyProfileEditorActivity extends FragmentLaunch {

    public static void actionActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MyProfileEditorActivity.class));
    }
}
