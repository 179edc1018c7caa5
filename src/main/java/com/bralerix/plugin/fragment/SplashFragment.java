/*
 * Splash screen whose flow starts once its view exists: it refreshes the notification toolbar,
 * then goes to ThemeActivity at once if isAdReady. Otherwise it listens for the ad-loaded local
 * broadcast, starts a timeout and calls loadAd. Whichever of broadcast and timeout comes first
 * cancels the other, so gotoMain runs once for that wait, and onDestroyView clears both. The base
 * class never reports an ad ready, so without an override it always waits the full timeout.
 */
package com.bralerix.plugin.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.plugin.activity.ThemeActivity;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.ToolManager;
import com.ikeyboard.theme.colorful.pastel.R;

/**
 * The splash view. Once shown it starts the notification toolbar, then waits for an ad (or the
 * timeout) before gotoMain. Subclasses supply the ad and what main is.
 */
public class SplashFragment extends Fragment {
    /**
     * Longest wait for an ad, in milliseconds, before going on without one.
     */
    private static final long AD_TIMEOUT_MS = 3000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BroadcastReceiver mAdLoadReceiver;

    /**
     * The timeout path stops listening first, so a late broadcast cannot open the main page a
     * second time.
     */
    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            unRegisterAdLoadReceiver();
            gotoMain(false);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (canShowNotificationTools()) {
            ToolManager.getInstance().updateNotificationToolBar(getContext().getApplicationContext());
        }
        if (isAdReady()) {
            gotoMain(true);
        } else {
            registerAdLoadReceiver();
            // Receiver and timeout are both set before loadAd, so an ad that loads during that
            // call is still heard.
            mHandler.postDelayed(mTimeoutRunnable, AD_TIMEOUT_MS);
            loadAd();
        }
    }

    @Override
    public void onDestroyView() {
        // Both are cleared so neither fires after the view is gone and calls gotoMain on a
        // detached fragment.
        removeAllHandleCallbacks();
        unRegisterAdLoadReceiver();
        super.onDestroyView();
    }

    protected boolean isAdReady() {
        return false;
    }

    /**
     * Subclasses return false to skip the toolbar refresh.
     */
    protected boolean canShowNotificationTools() {
        return true;
    }

    protected void loadAd() {
    }

    /**
     * Opens the theme's main page and closes the splash.
     */
    protected void gotoMain(boolean adReady) {
        Activity activity = getActivity();
        // Null once detached, in which case nothing is started.
        if (activity != null) {
            startActivity(new Intent(activity, ThemeActivity.class));
            activity.finish();
        }
    }

    /**
     * A null token removes every pending runnable and message on this handler, the timeout
     * included.
     */
    protected void removeAllHandleCallbacks() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * An ad loaded for any unit ends the wait as soon as this splash's own ad is ready.
     */
    private void registerAdLoadReceiver() {
        mAdLoadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (isAdReady()) {
                    // The timeout is cancelled before unregistering, so neither path can run
                    // gotoMain again.
                    removeAllHandleCallbacks();
                    unRegisterAdLoadReceiver();
                    gotoMain(true);
                }
            }
        };
        // Registered through the application context's local broadcast manager, the same one
        // AdManager sends ACTION_AD_LOADED through.
        LocalBroadcastManager.getInstance(App.getContext())
                .registerReceiver(mAdLoadReceiver, new IntentFilter(AdManager.ACTION_AD_LOADED));
    }

    protected void unRegisterAdLoadReceiver() {
        if (mAdLoadReceiver != null) {
            LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(mAdLoadReceiver);
        }
        // Cleared so a later call from the timeout, the receiver or onDestroyView does nothing.
        mAdLoadReceiver = null;
    }
}
