/*
 * Stand-in for the ad SDK's native ad: a plain ad with the fields the app reads.
 */
package com.google.android.gms.ads.formats;

import android.net.Uri;

public abstract class NativeAd {
    private final String mHeadline;
    private final String mBody;

    protected NativeAd(String headline, String body) {
        mHeadline = headline;
        mBody = body;
    }

    public String getHeadline() {
        return mHeadline;
    }

    public String getBody() {
        return mBody;
    }

    /**
     * Does nothing here; the SDK's destroy frees the ad.
     */
    public void destroy() {
    }

    public static class Image {
        private final Uri mUri;

        public Image(Uri uri) {
            mUri = uri;
        }

        public Uri getUri() {
            return mUri;
        }
    }
}
