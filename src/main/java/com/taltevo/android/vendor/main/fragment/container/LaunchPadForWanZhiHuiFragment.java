/*
 * Inflates the launchpad layout, puts the account fragment into its drawer container, and takes
 * drawer click events from the EventBus while started. An event runs its Runnable only when its id
 * equals the root view's id, so events meant for other drawers are ignored.
 */
package com.taltevo.android.vendor.main.fragment.container;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.events.main.DrawerLayoutChildViewClickEvent;
import com.taltevo.android.vendor.main.fragment.AccountForWanZhiHuiFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The launchpad. Its drawer holds the account panel, and it carries out the taps that the panel
 * posts for its drawer.
 */
public class LaunchPadForWanZhiHuiFragment extends Fragment {
    private View mDrawerLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDrawerLayout = inflater.inflate(R.layout.fragment_launchpad_for_wanzhihui, container, false);
        return mDrawerLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only on first creation; after recreation the child fragment manager restores the account
        // fragment itself.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.drawer_layout, new AccountForWanZhiHuiFragment()).commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means events posted while the
        // fragment is stopped never run here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public View getDrawerLayout() {
        return mDrawerLayout;
    }

    @Subscribe
    public void onDrawerLayoutChildViewClickEvent(DrawerLayoutChildViewClickEvent event) {
        if (mDrawerLayout != null && event.getDrawerLayoutId() == mDrawerLayout.getId()) {
            // The runnable runs on the posting thread, since @Subscribe defaults to the POSTING
            // thread mode.
            event.getRunnable().run();
        }
    }
}
