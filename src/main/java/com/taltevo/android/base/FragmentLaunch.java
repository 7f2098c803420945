/*
 * Starts a generic screen from a title and a fragment class name, both passed as intent extras.
 * launch packs both extras; onCreate sets the title when one is given and, on first creation only,
 * instantiates the named fragment into the content view.
 */
package com.taltevo.android.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A screen that takes its title from the intent and, when one is named, shows a fragment.
 */
public class FragmentLaunch extends Activity {
    public static final String KEY_TITLE = "displayName";
    public static final String KEY_FRAGMENT = "fragment";

    public static void launch(Context context, String title, String fragmentName) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_FRAGMENT, fragmentName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(KEY_TITLE);
        if (title != null) {
            setTitle(title);
        }
        String fragmentName = getIntent().getStringExtra(KEY_FRAGMENT);
        // The savedInstanceState check stops a second copy of the fragment after recreation, since
        // the system restores the one already added.
        if (fragmentName != null && savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, Fragment.instantiate(this, fragmentName)).commit();
        }
    }
}
