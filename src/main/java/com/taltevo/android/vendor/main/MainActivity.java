/*
 * The launcher screen, which puts the launchpad fragment into the content view.
 */
package com.taltevo.android.vendor.main;

import android.app.Activity;
import android.os.Bundle;

import com.taltevo.android.vendor.main.fragment.container.LaunchPadForWanZhiHuiFragment;

/**
 * The launcher screen: it shows the launchpad.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adding only on first creation keeps a recreated activity from stacking a second
        // launchpad over the restored one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, new LaunchPadForWanZhiHuiFragment()).commit();
        }
    }
}
