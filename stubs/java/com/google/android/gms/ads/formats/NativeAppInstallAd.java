/*
 * Stand-in for the ad SDK's app-install native ad.
 */
package com.google.android.gms.ads.formats;

public class NativeAppInstallAd extends NativeAd {
    private final String mCallToAction;
    private final Image mIcon;

    /**
     * The constructor is public here, unlike the SDK's abstract class.
     */
    public NativeAppInstallAd(String headline, String body, String callToAction, Image icon) {
        super(headline, body);
        mCallToAction = callToAction;
        mIcon = icon;
    }

    public String getCallToAction() {
        return mCallToAction;
    }

    public Image getIcon() {
        return mIcon;
    }
}
