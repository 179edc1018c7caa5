package com.bralerix.plugin.tools;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.bralerix.plugin.manager.ToolManager;
import com.bralerix.plugin.utils.WifiUtils;

import java.lang.reflect.Method;

/**
 * The toolbar's switches: the intent's action is an ACTION name. The new state is handed to
 * ToolManager, which rebuilds the notification.
 */
public class ToolService extends IntentService {

    public enum ACTION {
        WIFI_ON,
        WIFI_OFF,
        MOBILE_DATA_ON,
        MOBILE_DATA_OFF
    }

    public ToolService() {
        super("ToolService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ACTION action;
        try {
            // valueOf throws on a null or unknown action, so such intents are ignored.
            action = ACTION.valueOf(intent.getAction());
        } catch (Exception e) {
            return;
        }
        switch (action) {
            case WIFI_ON:
            case WIFI_OFF:
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wifiManager.setWifiEnabled(action == ACTION.WIFI_ON);
                // Reports the state read back from the device, not the one asked for, so a refused
                // switch shows what is really set.
                ToolManager.getInstance().updateWifi(WifiUtils.isWifiEnabled(this));
                break;
            // Every other action is a mobile data one.
            default:
                boolean on = action == ACTION.MOBILE_DATA_ON;
                // The toolbar changes only when the reflective call went through.
                if (setMobileDataEnabled(on)) {
                    ToolManager.getInstance().updateMobileData(on);
                }
                break;
        }
    }

    /**
     * setMobileDataEnabled is a hidden ConnectivityManager method that newer platforms no longer
     * have or let apps call; false when the switch could not be made.
     */
    private boolean setMobileDataEnabled(boolean on) {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            Method method = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
            // Lets the call go through whatever the method's access modifier.
            method.setAccessible(true);
            method.invoke(cm, on);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
