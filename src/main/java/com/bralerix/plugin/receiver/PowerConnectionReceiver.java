/*
 * Receiver that opens the battery screen when the charger is connected, if the build switch allows
 * it.
 */
package com.bralerix.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.cleaner.BatteryResultActivity;

/**
 * Plugging in the charger opens the battery screen.
 */
public class PowerConnectionReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        // Registered on the application context, so it hears the broadcast only while the process
        // runs.
        context.getApplicationContext().registerReceiver(new PowerConnectionReceiver(),
                new IntentFilter(Intent.ACTION_POWER_CONNECTED));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With SHOW_BATTERY_AD false nothing starts; the launch intent carries NEW_TASK, which
        // starting an activity from a receiver context needs.
        if (BuildConfig.SHOW_BATTERY_AD && Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            context.startActivity(BatteryResultActivity.getLaunchIntent(context));
        }
    }
}
