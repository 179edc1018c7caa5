/*
 * Sends a launcher component's badge count as a broadcast carrying the count and the component's
 * package and class names. Launchers that listen for this action draw the badge.
 */
package com.bralerix.plugin.badger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the launcher badge of a component through the launchers' badge broadcast.
 */
public class ShortcutBadger {
    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void applyCount(Context context, ComponentName component, int count) {
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }

    public static void removeCount(Context context, ComponentName component) {
        // Removing a badge is sending a count of 0.
        applyCount(context, component, 0);
    }
}
