package com.bralerix.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.bralerix.plugin.badger.ShortcutBadger;
import com.bralerix.plugin.themestore.ThemeStore;

import net.afpro.lockerbase.utils.SharedPreferencesUtils;

/**
 * Receives the theme store alarms: "TIMES_UP" puts a badge of 1 on the store when it has not been
 * shown for the given gap; REMOVE_BADGE_TIMES_UP takes the badge off.
 */
public class BadgeUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName store = new ComponentName(context, ThemeStore.class);
        // Any other type, or a missing one, falls through to the remove check.
        if ("TIMES_UP".equals(intent.getStringExtra("KEY_BADGE_TYPE"))) {
            // A missing gap is 0, so the badge is always set.
            long gap = intent.getLongExtra("KEY_TIME_GAP_IN_MS", 0);
            // A missing last show time is 0, so a store that was never shown gets the badge.
            long lastShow = SharedPreferencesUtils.getLong(context, "THEME_STORE_LAST_SHOW_TIME", 0);
            if (System.currentTimeMillis() - lastShow >= gap) {
                ShortcutBadger.applyCount(context, store, 1);
            }
        } else if (intent.hasExtra("REMOVE_BADGE_TIMES_UP")) {
            ShortcutBadger.removeCount(context, store);
        }
    }
}
