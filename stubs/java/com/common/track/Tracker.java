/*
 * Stand-in for the outside tracking SDK: it logs each event with its extras under the tag
 * "Tracker" instead of sending it to an analytics server.
 */
package com.common.track;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class Tracker {
    private static final String TAG = "Tracker";

    public static void init(Context context, String appKey, String appSecret) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void onEvent(Context context, String event) {
        onEvent(context, event, null, null);
    }

    public static void onEvent(Context context, String event, String label, Map<String, String> extras) {
        Log.i(TAG, event + " " + label + " " + extras);
    }

    public static void onEventRealTime(Context context, String event, String label, Map<String, String> extras) {
        onEvent(context, event, label, extras);
    }
}
