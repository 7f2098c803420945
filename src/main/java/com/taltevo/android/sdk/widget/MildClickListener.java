package com.taltevo.android.sdk.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * Hands a click to onMildClick unless it follows the previous one by less than MIN_CLICK_DELAY.
 */
public abstract class MildClickListener implements View.OnClickListener {
    public static final long MIN_CLICK_DELAY = 500;

    private long mLastClickTime = -MIN_CLICK_DELAY;

    public abstract void onMildClick(View view);

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime >= MIN_CLICK_DELAY) {
            mLastClickTime = now;
            onMildClick(view);
        }
    }
}
