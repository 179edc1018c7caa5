/*
 * Schedules two one-shot wakeup alarms aimed at BadgeUpdateReceiver: one 2 hours out that marks
 * the theme store badge with "TIMES_UP", and one 26 hours out that removes it. Both scheduling and
 * cancelling do nothing unless the THEME_STORE_SHORTCUT_CREATED preference is true. Cancelling
 * rebuilds matching PendingIntents with the same request codes.
 */
package com.bralerix.plugin.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bralerix.plugin.receiver.BadgeUpdateReceiver;

import java.util.Calendar;

import net.afpro.lockerbase.utils.SharedPreferencesUtils;

public class ThemeStoreAlarmManager {

    /**
     * Synchronized on the class so a start and a cancel cannot interleave their alarm calls.
     */
    public static synchronized void startThemeStoreAlarm(Context context) {
        if (context == null) {
            return;
        }

        boolean badgeIconCreateFlag = SharedPreferencesUtils.getBoolean(context,
                "THEME_STORE_SHORTCUT_CREATED", false);
        if (!badgeIconCreateFlag) {
            return;
        }

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            PendingIntent intent = getBadeUpdatePendingIntent(context);
            Calendar calendar = Calendar.getInstance();
            // Calendar.add changes the same instance, so the second add lands at now + 2 h + 24 h
            // = now + 26 h.
            calendar.add(Calendar.HOUR, 2);
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), intent);

            intent = getRemoveBadePendingIntent(context);
            calendar.add(Calendar.HOUR, 24);
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), intent);
        }
    }

    public static synchronized void cancelThemeStoreAlarm(Context context) {
        if (context == null) {
            return;
        }

        boolean badgeIconCreateFlag = SharedPreferencesUtils.getBoolean(context,
                "THEME_STORE_SHORTCUT_CREATED", false);
        // If the flag has been cleared since the alarms were set, this returns early and leaves
        // any scheduled alarms in place.
        if (!badgeIconCreateFlag) {
            return;
        }

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            am.cancel(getBadeUpdatePendingIntent(context));
            am.cancel(getRemoveBadePendingIntent(context));
        }
    }

    private static PendingIntent getBadeUpdatePendingIntent(Context context) {
        Intent intent = new Intent(context, BadgeUpdateReceiver.class);
        // 7,200,000 ms is 2 h, the same delay used for this alarm in startThemeStoreAlarm.
        intent.putExtra("KEY_TIME_GAP_IN_MS", 7200000L);
        intent.putExtra("KEY_BADGE_TYPE", "TIMES_UP");

        // PendingIntent matching ignores extras, so the request code is what tells this intent
        // apart from the removal one. FLAG_ONE_SHOT lets the intent be sent only once.
        return PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_ONE_SHOT);
    }

    private static PendingIntent getRemoveBadePendingIntent(Context context) {
        Intent intent = new Intent(context, BadgeUpdateReceiver.class);
        intent.putExtra("REMOVE_BADGE_TIMES_UP", "TIMES_UP");

        // Own request code so this alarm does not replace the badge update one
        return PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_ONE_SHOT);
    }
}
