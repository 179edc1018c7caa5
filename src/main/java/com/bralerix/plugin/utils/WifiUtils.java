/*
 * Reports whether Wi-Fi is on through the application-level WifiManager, and reports off when the
 * service is unavailable.
 */
package com.bralerix.plugin.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiUtils {

    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }
}
