package com.bralerix.plugin.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.google.android.gms.ads.formats.NativeAd;
import com.kika.pluto.controller.KoalaADAgent;

/**
 * Loads native ads through the ad SDK and caches at most one per ad unit (keyed by the
 * AdConstants.AdUnit ordinal) until a screen consumes it.
 */
public class AdManager {
    /**
     * Sent locally for every loaded ad, whatever its unit; receivers must check their own unit.
     */
    public static final String ACTION_AD_LOADED = "com.bralerix.plugin.ACTION_AD_LOADED";

    private static AdManager sInstance = null;
    /**
     * Null until init, so hasCachedNativeAd and the loaders need init to run first.
     */
    private SparseArray<NativeAd> mCachedAds;
    // the ad on the ad screen and who hears it close; read by NativeAdActivity
    NativeAd mShowingAd;
    SimpleAdListener mShowingListener;

    /**
     * Lazy singleton; synchronized so two threads cannot create two instances.
     */
    public static synchronized AdManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdManager();
        }
        return sInstance;
    }

    /**
     * Starts with an empty cache; called once from App.onCreate.
     */
    public void init() {
        mCachedAds = new SparseArray<>();
    }

    /**
     * Tries once, with no retry after no fill.
     */
    public void loadSingleRefAdmobNativeAd(Context context, int adUnit, SimpleAdListener listener) {
        loadSingleRefAdmobNativeAd(context, adUnit, listener, 0);
    }

    /**
     * A unit that already has a cached ad reports it loaded at once. Otherwise the SDK loads one,
     * trying again up to retries times on no fill; a loaded ad is cached and announced with an
     * ACTION_AD_LOADED local broadcast.
     */
    public void loadSingleRefAdmobNativeAd(final Context context, final int adUnit,
            final SimpleAdListener listener, final int retries) {
        // A cached ad short-cuts the load: onAdStartLoad(true) and then onAdLoaded, with no
        // broadcast.
        if (hasCachedNativeAd(adUnit)) {
            listener.onAdStartLoad(true);
            listener.onAdLoaded();
            return;
        }
        listener.onAdStartLoad(false);
        // The unit must be a valid AdUnit ordinal, or the array index throws.
        KoalaADAgent.loadNativeAd(context, AdConstants.AdUnit.values()[adUnit].name(),
                new KoalaADAgent.NativeAdLoadListener() {
                    @Override
                    public void onAdLoaded(NativeAd ad) {
                        // A new ad replaces any ad cached for the unit.
                        mCachedAds.put(adUnit, ad);
                        listener.onAdLoaded();
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_AD_LOADED));
                    }

                    @Override
                    public void onAdLoadFailed(String error) {
                        if (retries > 0) {
                            // Each retry calls onAdStartLoad(false) again. Retries of 2 means up
                            // to 3 load attempts.
                            loadSingleRefAdmobNativeAd(context, adUnit, listener, retries - 1);
                        } else {
                            listener.onAdLoadFailed();
                        }
                    }
                });
    }

    /**
     * The unit number is used as a plain key and is not checked against AdUnit.
     */
    public boolean hasCachedNativeAd(int adUnit) {
        return mCachedAds.get(adUnit) != null;
    }

    /**
     * Takes the cached ad out, so the next caller has to load a new one.
     */
    public NativeAd consumeCachedNativeAd(int adUnit) {
        // Returns null when nothing is cached.
        NativeAd ad = mCachedAds.get(adUnit);
        mCachedAds.remove(adUnit);
        return ad;
    }

    /**
     * Shows the cached ad on the ad screen, started for result: closing it ends with requestCode
     * in the caller's onActivityResult and calls the listener's onAdClosed. Returns false, showing
     * nothing, when no ad is cached.
     */
    public boolean showNativeAdForResult(int adUnit, Activity activity, SimpleAdListener listener,
            int requestCode) {
        NativeAd ad = consumeCachedNativeAd(adUnit);
        if (ad == null || activity == null) {
            return false;
        }
        // One showing slot: a second show before the first closes replaces the ad and listener.
        mShowingAd = ad;
        mShowingListener = listener;
        activity.startActivityForResult(new Intent(activity, NativeAdActivity.class), requestCode);
        if (listener != null) {
            listener.onAdOpened();
        }
        return true;
    }
}
