/*
 * Stand-in for the outside ad SDK: no ad network is reached. A load answers "no fill" on the main
 * looper, unless a test has set the ad to serve with setServedAd.
 */
package com.kika.pluto.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;

public class KoalaADAgent {
    private static NativeAd sServedAd;

    public interface NativeAdLoadListener {
        void onAdLoaded(NativeAd ad);

        void onAdLoadFailed(String error);
    }

    public static void init(Context context) {
    }

    /** For tests only: the ad every later load serves, or null for no fill. */
    public static void setServedAd(NativeAd ad) {
        sServedAd = ad;
    }

    public static void loadNativeAd(Context context, String unitName, final NativeAdLoadListener listener) {
        final NativeAd ad = sServedAd;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad != null) {
                    listener.onAdLoaded(ad);
                } else {
                    listener.onAdLoadFailed("no fill");
                }
            }
        });
    }
}
