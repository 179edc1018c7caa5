/*
 * Splash screen for the theme store. It loads one native ad and, once the load succeeds or fails,
 * tells a listener whether an ad is cached for its unit. Both outcomes go through
 * onAdLoadedFinished, which clears pending handler work and the load receiver before calling
 * gotoMain. gotoMain posts the report 50 ms later on the handler, and the report reads the
 * listener through a weak reference under a lock.
 */
package com.bralerix.plugin.themestore;

import android.os.Handler;

import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.fragment.SplashFragment;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;

import java.lang.ref.WeakReference;

public class ThemStoreSplashFragment extends SplashFragment {

    public static ThemStoreSplashFragment newInstance() {
        return new ThemStoreSplashFragment();
    }

    private Handler mHandler = new Handler();
    /**
     * The listener is held weakly, so the caller must keep its own reference to it; once it is
     * collected, the report is silently skipped.
     */
    private WeakReference<SplashDoneListener> mSplashDoneListener = null;
    private final Object LOCK_SPLASH_DONE_LISTENER = new Object();

    /**
     * The unit id is the enum constant's ordinal, so it depends on the declaration order of
     * AdConstants.AdUnit.
     */
    private final int AD_UNIT_ID = AdConstants.AdUnit.Native_Theme_Store_Splash.ordinal();

    private void notifySplashDone() {
        SplashDoneListener listener;
        // Only the read happens under the lock; the callback runs after the lock is released, so
        // listener code never runs while holding it.
        synchronized (LOCK_SPLASH_DONE_LISTENER) {
            listener = null;
            if (mSplashDoneListener != null) {
                listener = mSplashDoneListener.get();
            }
        }

        if (listener != null) {
            listener.onSplashDone(isAdReady(), AD_UNIT_ID);
        }
    }

    public void setSplashDoneListener(SplashDoneListener listener) {
        synchronized (LOCK_SPLASH_DONE_LISTENER) {
            mSplashDoneListener = new WeakReference<>(listener);
        }
    }

    @Override
    protected void gotoMain(boolean adReady) {
        // The adReady argument is not used. The value sent is isAdReady() evaluated when the
        // posted task runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifySplashDone();
            }
        }, 50);
    }

    @Override
    protected boolean isAdReady() {
        return AdManager.getInstance().hasCachedNativeAd(AD_UNIT_ID);
    }

    @Override
    protected boolean canShowNotificationTools() {
        return false;
    }

    @Override
    protected void loadAd() {
        AdManager.getInstance().loadSingleRefAdmobNativeAd(App.getContext(),
                AD_UNIT_ID, new SimpleAdListener() {
                    @Override
                    public void onAdLoaded() {
                        onAdLoadedFinished();
                    }

                    @Override
                    public void onAdLoadFailed() {
                        onAdLoadedFinished();
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdStartLoad(boolean isCached) {
                    }

                    @Override
                    public void onAdOpened() {
                    }
                });
    }

    private void onAdLoadedFinished() {
        removeAllHandleCallbacks();
        unRegisterAdLoadReceiver();
        gotoMain(false);
    }

    public interface SplashDoneListener {
        void onSplashDone(boolean adLoaded, int unitId);
    }
}
