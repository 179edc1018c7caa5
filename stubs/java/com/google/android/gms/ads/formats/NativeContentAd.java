/*
 * Stand-in for the ad SDK's content native ad.
 */
package com.google.android.gms.ads.formats;

public class NativeContentAd extends NativeAd {
    private final Image mLogo;

    public NativeContentAd(String headline, String body, Image logo) {
        super(headline, body);
        mLogo = logo;
    }

    public Image getLogo() {
        return mLogo;
    }
}
