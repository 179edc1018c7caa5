/*
 * Stand-in for the ad SDK's app-install ad view.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {
    private View mIconView;

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stored here; the SDK registers the icon asset.
     */
    public void setIconView(View view) {
        mIconView = view;
    }
}
