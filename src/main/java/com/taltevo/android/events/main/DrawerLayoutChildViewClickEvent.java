package com.taltevo.android.events.main;

/**
 * A tap inside a drawer: the drawer that it happened in, and what the tap is to do.
 */
public class DrawerLayoutChildViewClickEvent {
    private final int drawerLayoutId;
    private final Runnable runnable;

    public DrawerLayoutChildViewClickEvent(int drawerLayoutId, Runnable runnable) {
        this.drawerLayoutId = drawerLayoutId;
        this.runnable = runnable;
    }

    public int getDrawerLayoutId() {
        return drawerLayoutId;
    }

    public Runnable getRunnable() {
        return runnable;
    }
}
