package com.taltevo.android.modual.address;

import android.app.Activity;

import com.taltevo.android.base.FragmentLaunch;

public class AddressOpenHelper {

    /** Opens the user's companies screen; its content is another part of the program. */
    public static void actionActivity(Activity activity, String title) {
        FragmentLaunch.launch(activity, title, null);
    }
}
