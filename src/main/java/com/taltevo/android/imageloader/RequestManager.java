package com.taltevo.android.imageloader;

import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

public class RequestManager {

    /** Shows the default image, then the picture at the URL when there is one. */
    public static void applyPortrait(NetworkImageView imageView, int defaultResId, String url) {
        imageView.setImageResource(defaultResId);
        imageView.setImageUrl(url);
    }
}
