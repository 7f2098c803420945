package com.taltevo.android.vendor.main.fragment;

import android.app.Activity;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;

/**
 * The settings; its content is another part of the program.
 */
public class SettingsFragment extends BaseFragment {

    public static void actionActivity(Activity activity, String title) {
        FragmentLaunch.launch(activity, title, SettingsFragment.class.getName());
    }
}
