package com.bralerix.plugin.ad;

import android.app.Activity;

import com.bralerix.plugin.manager.AdManager;

/**
 * The ad shown when the theme is applied.
 */
public class ActiveAdState {
    /**
     * The ordinal of Native_Active, the same key AdManager uses for its cache and for the unit
     * name.
     */
    public static final int AD_UNIT = AdConstants.AdUnit.Native_Active.ordinal();
    /**
     * Request code of the ad screen; ThemeActivity uses 103 for its own ad.
     */
    private static final int REQUEST_CODE = 102;

    private final Activity mActivity;

    public ActiveAdState(Activity activity) {
        mActivity = activity;
    }

    /**
     * True only while an ad is cached; showing one consumes it.
     */
    public boolean checkShowAdCondition() {
        return AdManager.getInstance().hasCachedNativeAd(AD_UNIT);
    }

    /**
     * Returns whether the ad screen was opened; the listener hears onAdClosed when it closes.
     */
    public boolean showAd(SimpleAdListener listener) {
        return AdManager.getInstance().showNativeAdForResult(AD_UNIT, mActivity, listener, REQUEST_CODE);
    }
}
