/*
 * Reads the current address from the cache provider and keeps a static list of listeners to call
 * when it changes. Reads use the application context from TaltevoApp; DataSync compares reads from
 * before and after a sync and calls notifyAddressChanged.
 */
package com.taltevo.android.modual.address.standard;

import android.database.Cursor;

import com.google.gson.Gson;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.provider.CacheDBHelper;
import com.taltevo.android.cache.provider.CacheProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in user's current address: the first of the cached address rows.
 */
public class AddressHelper {

    public interface OnAddressChangedListener {
        void onAddressChanged();
    }

    /**
     * Copy-on-write lets a listener add or remove itself while a notification loops, without a
     * ConcurrentModificationException.
     */
    private static final List<OnAddressChangedListener> sListeners = new CopyOnWriteArrayList<>();

    public static AddressModel getCurrent() {
        // Sorting by _id makes the earliest inserted row come first; only the first row is read,
        // and null comes back when there are none.
        Cursor cursor = TaltevoApp.getContext().getContentResolver().query(
                CacheProvider.CacheUri.ADDRESS.buildUpon().appendQueryParameter("limit", "1").build(),
                new String[] {CacheDBHelper.COLUMN_JSON}, null, null, "_id");
        try {
            return cursor.moveToFirst() ? new Gson().fromJson(cursor.getString(0), AddressModel.class) : null;
        } finally {
            cursor.close();
        }
    }

    public static void addAddressListener(OnAddressChangedListener listener) {
        sListeners.add(listener);
    }

    public static void removeAddressListener(OnAddressChangedListener listener) {
        sListeners.remove(listener);
    }

    /** Tells the listeners, on the calling thread, that the current address changed. */
    public static void notifyAddressChanged() {
        for (OnAddressChangedListener listener : sListeners) {
            listener.onAddressChanged();
        }
    }
}
