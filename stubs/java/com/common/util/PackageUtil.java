/*
 * Stand-in for the outside store helper: opens the app store's details page for a package.
 */
package com.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PackageUtil {

    public static void gotoGooglePlay(Context context, String pkg, String utmSource) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg
                + "&referrer=" + Uri.encode("utm_source=" + utmSource)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // no store app on this device
        }
    }
}
