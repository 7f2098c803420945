/*
 * Opens the my-applications screen: actionActivity builds an explicit Intent that carries the
 * organization id and the title as extras, and starts it from the caller's activity.
 */
package com.taltevo.android.vendor.modual.workflow;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.base.FragmentLaunch;

/**
 * My applications; its content is another part of the program.
 */
public class MyTaskApplyActivity extends FragmentLaunch {
    public static final String KEY_ORGANIZATION_ID = "organizationId";

    public static void actionActivity(Activity activity, Long organizationId, String title) {
        Intent intent = new Intent(activity, MyTaskApplyActivity.class);
        intent.putExtra(KEY_ORGANIZATION_ID, organizationId);
        intent.putExtra(KEY_TITLE, title);
        activity.startActivity(intent);
    }
}
