/*
 * Receiver registered at run time that, on boot completed, rebuilds the notification toolbar and
 * starts the theme store alarm again.
 */
package com.bralerix.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bralerix.plugin.manager.ThemeStoreAlarmManager;
import com.bralerix.plugin.manager.ToolManager;

/**
 * After boot the notification toolbar and the theme store alarm are restored.
 */
public class BootReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        // Registered on the application context so it outlives any one activity; a receiver
        // registered this way only hears broadcasts while the process runs.
        context.getApplicationContext().registerReceiver(new BootReceiver(),
                new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action check ignores any other intent that reaches this receiver.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            ToolManager.getInstance().updateNotificationToolBar(context.getApplicationContext());
            ThemeStoreAlarmManager.startThemeStoreAlarm(context);
        }
    }
}
