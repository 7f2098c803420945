/*
 * Registers one content observer per given URI, watching descendants too, and reports changes to
 * the listener on the main looper. register starts watching and unregister stops; the observers
 * list is the state the two share.
 */
package com.taltevo.android.cache.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches cache URIs and their descendants, and tells the listener on the main thread which
 * watched URI changed.
 */
public class ChangeNotifier {

    public interface ContentListener {
        void onContentDirty(Uri uri);
    }

    private final Context context;
    private final Uri[] uris;
    private final ContentListener listener;
    private final List<ContentObserver> observers = new ArrayList<>();

    public ChangeNotifier(Context context, Uri[] uris, ContentListener listener) {
        // Holding the application context keeps the notifier from referencing an activity.
        this.context = context.getApplicationContext();
        this.uris = uris;
        this.listener = listener;
    }

    public ChangeNotifier register() {
        Handler handler = new Handler(Looper.getMainLooper());
        for (final Uri uri : uris) {
            ContentObserver observer = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    // Each observer captures its own watched URI, so the listener learns which
                    // watched URI fired, not the exact descendant that changed.
                    listener.onContentDirty(uri);
                }
            };
            // Passing true makes changes under descendant paths count as well.
            context.getContentResolver().registerContentObserver(uri, true, observer);
            observers.add(observer);
        }
        return this;
    }

    public void unregister() {
        for (ContentObserver observer : observers) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
        observers.clear();
    }
}
