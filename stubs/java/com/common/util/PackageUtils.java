/*
 * Stand-in for the outside package helper: answers through the platform's PackageManager and
 * settings.
 */
package com.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

public class PackageUtils {

    /** The package of the input method selected in the system settings, or null. */
    public static String getActivatedIMEPackageName(Context context) {
        String ime = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        ComponentName component = TextUtils.isEmpty(ime) ? null : ComponentName.unflattenFromString(ime);
        return component == null ? null : component.getPackageName();
    }

    public static int getVersionCode(Context context) {
        return getVersionCodeByPkgName(context, context.getPackageName());
    }

    /** -1 when the package is not installed. */
    public static int getVersionCodeByPkgName(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        try {
            return !TextUtils.isEmpty(pkg) && context.getPackageManager().getPackageInfo(pkg, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
