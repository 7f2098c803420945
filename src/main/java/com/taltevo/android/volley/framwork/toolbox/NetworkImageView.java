/*
 * Shows a picture fetched from a URL. setImageUrl records the URL as the latest one wanted, then
 * starts a new thread for each call that downloads and decodes the image. The decoded bitmap is
 * posted back to the view's thread and shown only if that URL is still the latest. Failures are
 * logged and leave the current image unchanged.
 */
package com.taltevo.android.volley.framwork.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taltevo.android.developer.ELog;

import java.io.InputStream;
import java.net.URL;

/**
 * An ImageView that loads the picture at a URL off the main thread and shows it on the main
 * thread, unless another URL was set meanwhile.
 */
public class NetworkImageView extends ImageView {
    private static final String TAG = NetworkImageView.class.getSimpleName();

    /**
     * Volatile because it is written by the caller of setImageUrl and read inside the posted
     * runnable, so each side must see the latest value.
     */
    private volatile String mUrl;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(final String url) {
        // The URL is recorded before the empty check, so a null or empty URL still stops any load
        // in flight from being shown, though the old image stays.
        mUrl = url;
        if (url == null || url.length() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // decodeStream gives null for data it cannot decode; nothing is shown and
                    // nothing is logged.
                    if (bitmap == null) {
                        return;
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Drops a superseded result: set A, then B, and if A's download
                            // finishes last, A's bitmap is discarded.
                            if (url.equals(mUrl)) {
                                setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    ELog.e(TAG, "setImageUrl() -- " + url + ": " + e);
                }
            }
        }).start();
    }
}
