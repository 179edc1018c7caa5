/*
 * Keeps one private SharedPreferences file shared by all the static methods. The package lists are
 * stored as JSON strings through the read and save helpers, and the active theme store package is
 * stored as a plain string. getThemeAppsFromPM finds sibling apps through the package manager
 * rather than through preferences. Readers return null, or false, when a value is missing or does
 * not parse, so callers need no exception handling.
 */
package com.bralerix.plugin.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.service.SyncDataWithPeerService;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps in preferences what the sibling theme apps share: the theme store list with its active
 * package, and the notification tool list.
 */
public class ThemePackagesUtil {
    private static final String PREFS_NAME = "theme_packages";
    private static final String KEY_THEME_STORE_PACKAGES = "theme_store_packages";
    private static final String KEY_THEME_STORE_ACTIVE = "theme_store_active_pkg";
    private static final String KEY_NOTIFICATION_TOOL_PACKAGES = "notification_tool_packages";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The sibling theme apps are the installed apps, this one included, that export the peer sync
     * service.
     */
    public static List<ApplicationInfo> getThemeAppsFromPM() {
        List<ApplicationInfo> apps = new ArrayList<>();
        // There is one entry per matching service, so a package that exports the service more than
        // once appears once for each match.
        List<ResolveInfo> services = App.getContext().getPackageManager()
                .queryIntentServices(new Intent(SyncDataWithPeerService.ACTION_SYNC), 0);
        if (services != null) {
            for (ResolveInfo info : services) {
                apps.add(info.serviceInfo.applicationInfo);
            }
        }
        return apps;
    }

    public static PackagesInstalled getThemeStoreEnabledPackages(Context context) {
        return read(context, KEY_THEME_STORE_PACKAGES);
    }

    public static void saveThemeStoreEnabledTheme(Context context, PackagesInstalled packages) {
        save(context, KEY_THEME_STORE_PACKAGES, packages);
    }

    /**
     * Stores the string exactly as given, without parsing it. Malformed JSON is therefore kept,
     * and getThemeStoreEnabledPackages returns null for it later.
     */
    public static void saveThemeStoreEnabledTheme(Context context, String json) {
        prefs(context).edit().putString(KEY_THEME_STORE_PACKAGES, json).apply();
    }

    public static String getActivatedThemeStorePkg(Context context) {
        return prefs(context).getString(KEY_THEME_STORE_ACTIVE, null);
    }

    /**
     * Passing null clears the stored value, and hasActivatedThemeStorePkg then returns false.
     */
    public static void setActiveThemeStoreTheme(Context context, String pkg) {
        prefs(context).edit().putString(KEY_THEME_STORE_ACTIVE, pkg).apply();
    }

    public static boolean isActivatedThemeStorePkg(Context context, String pkg) {
        // A null or empty pkg never counts as active, even when nothing is stored.
        return !TextUtils.isEmpty(pkg) && pkg.equals(getActivatedThemeStorePkg(context));
    }

    public static boolean hasActivatedThemeStorePkg(Context context) {
        return !TextUtils.isEmpty(getActivatedThemeStorePkg(context));
    }

    public static PackagesInstalled getNotificationToolEnabledPackages(Context context) {
        return read(context, KEY_NOTIFICATION_TOOL_PACKAGES);
    }

    public static void saveNotificationToolEnabledTheme(Context context, PackagesInstalled packages) {
        save(context, KEY_NOTIFICATION_TOOL_PACKAGES, packages);
    }

    public static boolean isActivatedNotificationToolEnabledTheme(Context context, String pkg) {
        PackagesInstalled enabled = getNotificationToolEnabledPackages(context);
        // A missing or unparsable list means that no package is enabled.
        return enabled != null && enabled.packages != null && enabled.packages.contains(pkg);
    }

    /** null when nothing is stored or the stored JSON does not parse. */
    private static PackagesInstalled read(Context context, String key) {
        String json = prefs(context).getString(key, null);
        // An empty string counts the same as nothing stored.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return LoganSquare.parse(json, PackagesInstalled.class);
        } catch (Exception e) {
            return null;
        }
    }

    private static void save(Context context, String key, PackagesInstalled packages) {
        try {
            // apply writes to disk later, but it updates the in-memory preferences at once, so a
            // read right after this call sees the new JSON.
            prefs(context).edit().putString(key, LoganSquare.serialize(packages)).apply();
        } catch (Exception e) {
            // an unserializable list is not stored
        }
    }
}
