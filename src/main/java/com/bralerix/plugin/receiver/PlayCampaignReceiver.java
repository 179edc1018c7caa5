/*
 * Receiver that, for the install referrer broadcast, sends a tracking event carrying the referrer
 * string.
 */
package com.bralerix.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.common.track.Tracker;

/**
 * Tracks the install referrer that the store hands over after the install.
 */
public class PlayCampaignReceiver extends BroadcastReceiver {
    private static final String ACTION_INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";

    /**
     * Registered from code on the application context, so it hears the broadcast only while the
     * process is running.
     */
    public static void register(Context context) {
        context.getApplicationContext().registerReceiver(new PlayCampaignReceiver(),
                new IntentFilter(ACTION_INSTALL_REFERRER));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_INSTALL_REFERRER.equals(intent.getAction())) {
            // When the referrer extra is missing, getStringExtra yields null and null is sent as
            // the value.
            Tracker.onEvent(context, "install_referrer", intent.getStringExtra("referrer"), null);
        }
    }
}
