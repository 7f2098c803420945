package com.taltevo.android.modual.address.standard;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the community of the current address changes.
 */
public class CommunityHelper {

    public interface OnCommunityChangedListener {
        void onCommunityChanged();
    }

    private static final List<OnCommunityChangedListener> sListeners = new CopyOnWriteArrayList<>();

    public static void addOnCommunityChangedListener(OnCommunityChangedListener listener) {
        sListeners.add(listener);
    }

    public static void removeOnCommunityChangedListener(OnCommunityChangedListener listener) {
        sListeners.remove(listener);
    }

    /** Tells the listeners, on the calling thread, that the community changed. */
    public static void notifyCommunityChanged() {
        for (OnCommunityChangedListener listener : sListeners) {
            listener.onCommunityChanged();
        }
    }
}
