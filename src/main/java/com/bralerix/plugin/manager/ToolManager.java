/*
 * Keeps a persistent notification toolbar with wifi, mobile data, boost, battery and theme
 * buttons, and coordinates with peer packages over which one of them shows it. A single
 * ToolManager listens for battery, wifi and preference changes and calls updateNotificationToolBar
 * whenever a displayed value changes. The current owner's package is kept under
 * "pref_key_cur_notification_tool_pkg" in the default preferences, the show switch in
 * "NEW_SHARED_PREFERENCES", and the enabled package list through ThemePackagesUtil. When this
 * package may own the toolbar, it records the owner, merges installed theme apps into the enabled
 * list and sends "owner;show;list" to every listed package through SyncDataWithPeerService, and
 * setCurNotificationToolPkg parses strings in that same format.
 */
package com.bralerix.plugin.manager;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.bluelinelabs.logansquare.LoganSquare;
import com.ikeyboard.theme.colorful.pastel.R;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.cleaner.BatteryResultActivity;
import com.bralerix.plugin.cleaner.BoostResultActivity;
import com.bralerix.plugin.service.SyncDataWithPeerService;
import com.bralerix.plugin.tools.ToolService;
import com.bralerix.plugin.utils.PackagesInstalled;
import com.bralerix.plugin.utils.ThemePackagesUtil;
import com.bralerix.plugin.utils.WifiUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Also serves as the listener for the show switch; battery and wifi values are only tracked once
 * the instance exists, since only its constructor registers the receivers.
 */
public class ToolManager implements SharedPreferences.OnSharedPreferenceChangeListener{

    /**
     * Created lazily by getInstance and never reset, so receivers and the preference listener are
     * registered once per process.
     */
    private static ToolManager sInstance = null;

    /**
     * Stays 100 until the first battery broadcast; ACTION_BATTERY_CHANGED is sticky, so
     * registering in the constructor normally delivers the current level at once.
     */
    private int mCurBatteryPercentage = 100;
    /**
     * False until the wifi receiver runs; the wifi state broadcast is sticky as well, so
     * registration usually brings the current state.
     */
    private boolean mIsWifiOn;
    private boolean mIsMobileDataOn;
    /**
     * -1 means no boost level has been chosen yet; updateNotificationToolBar picks one on first
     * draw, and any chosen value lies in 30..80.
     */
    private int mBoostLevel = -1;

    /**
     * The application context is used for registration so the receivers are tied to the process
     * rather than to a short-lived component.
     */
    private ToolManager() {
        Context appContext = App.getContext();
        appContext.registerReceiver(mBatteryChangeReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        appContext.registerReceiver(mWifiStateChangeReceiver,
                new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED"));
        // Mobile data has no receiver here; after this snapshot only updateMobileData changes the
        // flag.
        mIsMobileDataOn = isMobileDataOn();
        SharedPreferences preferences = appContext.getSharedPreferences("NEW_SHARED_PREFERENCES",
                Context.MODE_PRIVATE);
        if (preferences != null) {
            // Makes onSharedPreferenceChanged run for keys written to this file, including the
            // show switch written by setCurNotificationToolPkg.
            preferences.registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the show switch matters: the merged list and show value are resent to peers, then
        // the toolbar is redrawn or cancelled to match.
        if ("pref_key_show_notification_tool_show".equals(key)) {
            mergeInstalledListAndSync(App.getContext());
            updateNotificationToolBar(App.getContext());
        }
    }

    /**
     * synchronized so two threads calling it first cannot create two instances and register the
     * receivers twice.
     */
    public static synchronized ToolManager getInstance() {
        if (sInstance == null) {
            sInstance = new ToolManager();
        }

        return sInstance;
    }

    private final BroadcastReceiver mBatteryChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int rawlevel = intent.getIntExtra("level", -1); //获得当前电量
            int scale = intent.getIntExtra("scale", -1); //获得手机总电量
            // 电池电量，范围从0-100电量
            int oldBatteryPercentage = mCurBatteryPercentage;
            // The level is scaled to a percentage; for example level 45 with scale 50 gives 4500 /
            // 50.0 = 90.
            mCurBatteryPercentage = (int) (rawlevel * 100 / (float)scale);
            // Redraws only when the whole-number percentage changes, not on every battery
            // broadcast.
            if (oldBatteryPercentage != mCurBatteryPercentage){
                updateNotificationToolBar(App.getContext());
            }
        }
    };

    private BroadcastReceiver mWifiStateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null
                    || !"android.net.wifi.WIFI_STATE_CHANGED".equals(intent.getAction())) {
                return;
            }

            // The broadcast's extras are not read; the current state is queried instead.
            boolean isOn = WifiUtils.isWifiEnabled(context);
            updateWifi(isOn);
        }
    };

    /**
     * Like updateWifi, redraws only on an actual change, so repeated reports of the same state
     * cost nothing.
     */
    public void updateMobileData(boolean isOn) {
        if (mIsMobileDataOn != isOn) {
            mIsMobileDataOn = isOn;
            updateNotificationToolBar(App.getContext());
        }
    }

    public void updateWifi(boolean isOn) {
        if (mIsWifiOn != isOn ) {
            mIsWifiOn = isOn;
            updateNotificationToolBar(App.getContext());
        }
    }

    /**
     * Picks a new pseudo-random level in 0..99 and clamps it to 30..80 so the drawn bar stays in
     * that range; a draw of 12 becomes 30 and 95 becomes 80.
     */
    public void updateBoost() {
        Random r = new Random(System.currentTimeMillis());
        mBoostLevel = r.nextInt(100);
        if (mBoostLevel < 30){
            mBoostLevel = 30;
        }
        if (mBoostLevel > 80){
            mBoostLevel = 80;
        }
        updateNotificationToolBar(App.getContext());
    }

    /**
     * Calls ConnectivityManager's hidden getMobileDataEnabled through reflection; if the method is
     * missing, inaccessible or throws, the result is false.
     */
    private boolean isMobileDataOn(){
        ConnectivityManager connectivityManager
                = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Method getMobileDataEnabledMethod
                    = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            getMobileDataEnabledMethod.setAccessible(true);
            return (Boolean) getMobileDataEnabledMethod.invoke(connectivityManager);
        } catch (Exception ex){}

        return false;
    }

    /**
     * True only when the recorded owner equals this app's package; an empty record gives false.
     */
    public static boolean isMyNotificationTool(Context context) {
        String curNotificationToolPkg = context.getPackageName();
        return TextUtils.equals(getCurNotificationToolPkg(), curNotificationToolPkg);
    }

    /**
     * True whenever any owner, this app or another, is recorded.
     */
    private static boolean hasNotificationTool(Context context) {
        return !TextUtils.equals(getCurNotificationToolPkg(), "");
    }

    /**
     * Does nothing unless the build flag enables the notification tool.
     */
    public static void mergeInstalledListAndSync(Context context) {
        if (BuildConfig.SHOW_NOTIFICATION) {
            PackagesInstalled enabledThemes = ThemePackagesUtil.getNotificationToolEnabledPackages(context);
            List<ApplicationInfo> installedThemes = ThemePackagesUtil.getThemeAppsFromPM();
            // A missing saved list, or one without packages, starts empty so the loop below always
            // has a list to add to.
            if (enabledThemes == null) {
                enabledThemes = new PackagesInstalled();
            }
            if (enabledThemes.packages == null) {
                enabledThemes.packages = new ArrayList<>();
            }
            for (ApplicationInfo themeApp : installedThemes) {
                if (themeApp != null) {
                    String pkg = themeApp.packageName;
                    // Skips empty names and packages already present, so repeated merges do not
                    // fill the list with duplicates.
                    if (!TextUtils.isEmpty(pkg) && !enabledThemes.packages.contains(pkg)) {
                        enabledThemes.packages.add(pkg);
                    }
                }
            }

            // The merged list is stored locally first, and the same object is then serialized for
            // peers.
            ThemePackagesUtil.saveNotificationToolEnabledTheme(context, enabledThemes);

            // 同步到对方进程
            String selfRawData;
            try {
                selfRawData = LoganSquare.serialize(enabledThemes);
            } catch (IOException e) {
                //ignored
                selfRawData = null;
            }
            // If serialization fails, peers still get a message, just with an empty list part.
            if (selfRawData == null) {
                selfRawData = "";
            }

            // Every listed package is sent the same list; empty names are skipped because
            // notifyPeerCurNotificationToolPkg would ignore them anyway.
            for (String peerPkg : enabledThemes.packages) {
                if (!TextUtils.isEmpty(peerPkg)) {
                    notifyPeerCurNotificationToolPkg(context, peerPkg, selfRawData);
                }
            }
        }
    }

    /**
     * The message carries this app's view of the current owner and its show switch (true when
     * unset), plus the caller's list data.
     */
    public static void notifyPeerCurNotificationToolPkg(Context context, String peerPkg, String peerData) {
        if (context == null || TextUtils.isEmpty(peerPkg)) {
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences("NEW_SHARED_PREFERENCES",
                Context.MODE_PRIVATE);
        boolean show = preferences != null && preferences.getBoolean("pref_key_show_notification_tool_show", true);
        SyncDataWithPeerService.syncStringWithPeer(
                context,
                peerPkg,
                101,
                genSyncData(getCurNotificationToolPkg(), show, peerData));
    }

    /**
     * Builds "owner;show;list" with empty parts left blank; owner "p.q", show true and data "{}"
     * give "p.q;true;{}", while an empty owner with show false and no data gives ";false;".
     */
    public static String genSyncData(String curPkg, boolean show, String peerData){
        String selfData = "";
        if(!TextUtils.isEmpty(curPkg)){
            selfData += curPkg;
        }
        selfData += ";";
        selfData += Boolean.toString(show);
        selfData += ";";
        if(!TextUtils.isEmpty(peerData)) {
            selfData += peerData;
        }
        return selfData;
    }

    /**
     * Returns "" instead of null when there is no application context, no preferences or no stored
     * value, so callers can compare against "" with TextUtils.equals.
     */
    public static String getCurNotificationToolPkg() {
        Context appContext = App.getContext();
        if (appContext == null) {
            return "";
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        if (preferences == null) {
            return "";
        }
        return preferences.getString("pref_key_cur_notification_tool_pkg", "");
    }

    /**
     * Applies a peer message in the genSyncData format: it stores the owner package, show switch
     * and list from it, and may claim ownership when the owner part is empty.
     */
    public static void setCurNotificationToolPkg(String curPkgWithShowInfo) {
        Context appContext = App.getContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor editor = preferences != null ? preferences.edit() : null;

        SharedPreferences sharedPreferences = appContext.getSharedPreferences("NEW_SHARED_PREFERENCES",
                Context.MODE_PRIVATE);
        boolean showNotificationBar = false;
        String curPkg = "";
        String peerRawData = "";
        if (!TextUtils.isEmpty(curPkgWithShowInfo)) {
            try {
                // Parts are read in order, so a short message keeps the defaults for the parts it
                // lacks; "p.q;true;" splits into two parts because trailing empties are dropped,
                // and once the index error is ignored the list data stays "".
                String[] pkgShowArray = curPkgWithShowInfo.split(";");
                curPkg = pkgShowArray[0];
                // Boolean.valueOf yields true only for "true" in any letter case; any other text
                // gives false, and a missing part leaves the default false.
                showNotificationBar = Boolean.valueOf(pkgShowArray[1]);
                peerRawData = pkgShowArray[2];
            } catch (Exception e) {
                //ignored
            }
        }

        if (editor != null) {
            // Only staged; one of the apply calls further down commits it.
            editor.putString("pref_key_cur_notification_tool_pkg", curPkg);
        }
        // Written to the file this singleton listens on, so a change here can also reach
        // onSharedPreferenceChanged.
        sharedPreferences.edit().putBoolean("pref_key_show_notification_tool_show", showNotificationBar).apply();

        try {
            // A list part that fails to parse or save is skipped, while the owner and show values
            // above are still stored.
            PackagesInstalled peerEnableInfo = LoganSquare.parse(peerRawData, PackagesInstalled.class);
            ThemePackagesUtil.saveNotificationToolEnabledTheme(appContext, peerEnableInfo);
        } catch (Exception e) {
            //ignored
        }

        if (TextUtils.isEmpty(curPkg)) {
            // 移除了通知栏工具，那么只要本身是有通知栏功能的，就必须置为本已自己使用，不进行第三方的开关
            if (ThemePackagesUtil.isActivatedNotificationToolEnabledTheme(appContext, appContext.getPackageName())) {
                // The claim is applied before the sync, so peers are told this app is the owner.
                if (editor != null) {
                    editor.putString("pref_key_cur_notification_tool_pkg", appContext.getPackageName()).apply();
                }
                mergeInstalledListAndSync(appContext);
            }
        }

        // Commits the received package; after a claim it has nothing left to write.
        if (editor != null) {
            editor.apply();
        }

        // When show is false, no redraw is started from here.
        if (showNotificationBar) {
            ToolManager.getInstance().updateNotificationToolBar(appContext);
        }
    }

    /**
     * Redraws or cancels the toolbar from the cached wifi, mobile data, boost and battery values,
     * then, if this app may own the toolbar, records the resulting owner and syncs with peers.
     */
    public void updateNotificationToolBar(Context context) {
        if (!BuildConfig.SHOW_NOTIFICATION || context == null) {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("NEW_SHARED_PREFERENCES",
                Context.MODE_PRIVATE);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing show value counts as shown.
        boolean show = sharedPreferences != null && sharedPreferences.getBoolean("pref_key_show_notification_tool_show", true);

        boolean hasNotificationTool = hasNotificationTool(context);
        boolean isMyNotificationTool = isMyNotificationTool(context);
        boolean canOwnNotificationTool;
        // True when no owner is recorded or when this app is the owner. Only then does this
        // instance write ownership and broadcast to peers; otherwise it just cancels its own
        // notification and defers.
        if (hasNotificationTool) {
            canOwnNotificationTool = isMyNotificationTool;
        } else {
            canOwnNotificationTool = true;
        }

        // Ends up as the owner to record: this package after a successful draw, the stored owner
        // when hidden or not allowed, and "" if drawing throws.
        String realShowPkg = "";
        if (!show || !canOwnNotificationTool) {
            if (manager == null) {
                manager = (NotificationManager) App.getContext().getSystemService(
                        Context.NOTIFICATION_SERVICE);
            }
            if (manager != null) {
                // cancelAll removes every notification this app posted, not just the toolbar.
                manager.cancelAll();
            }

            if (preferences != null) {
                // This value is only written back below when canOwn holds, and then it is either
                // "" or this package.
                realShowPkg = preferences.getString("pref_key_cur_notification_tool_pkg", "");
            }
        } else {
            try {
                RemoteViews layout = new RemoteViews(context.getPackageName(), R.layout.resident_notification_layout);

                int wifiOnResId;
                if (mIsWifiOn) {
                    wifiOnResId = R.drawable.ic_wifi_selected;
                } else {
                    wifiOnResId = R.drawable.ic_wifi;
                }
                // Each button sends the opposite of the current state, so a tap toggles it.
                ToolService.ACTION wifiAction = mIsWifiOn ? ToolService.ACTION.WIFI_OFF : ToolService.ACTION.WIFI_ON;
                setClickPendingServiceIntent(context, layout, R.id.notification_wifi_container,
                        R.id.notification_wifi_image, wifiOnResId,
                        ToolService.class, wifiAction);

                int mobileDataResId;
                if (mIsMobileDataOn) {
                    mobileDataResId = R.drawable.ic_mobile_data_selected;
                } else {
                    mobileDataResId = R.drawable.ic_mobile_data;
                }
                ToolService.ACTION mobieDataAction = mIsMobileDataOn ? ToolService.ACTION.MOBILE_DATA_OFF : ToolService.ACTION.MOBILE_DATA_ON;
                setClickPendingServiceIntent(context, layout, R.id.notification_mobile_data_container,
                        R.id.notification_mobile_data_image, mobileDataResId,
                        ToolService.class, mobieDataAction);

                // The generator is used only when no boost level has been chosen yet; the clamp
                // matches updateBoost.
                Random r = new Random(System.currentTimeMillis());
                int yellowLevel = 0;
                int greenLevel;
                if (mBoostLevel == -1){
                    mBoostLevel = r.nextInt(100);
                    if (mBoostLevel < 30){
                        mBoostLevel = 30;
                    }
                    if (mBoostLevel > 80){
                        mBoostLevel = 80;
                    }
                }
                PendingIntent boostPendingIntent
                        = getPendingActivityIntent(context, BoostResultActivity.getLaunchIntent(context));
                // Only one bar is filled: levels up to 50 go to the green bar and higher ones to
                // the yellow bar; 65 fills yellow to 65 with green at 0, while 40 fills green to
                // 40.
                greenLevel = mBoostLevel;
                if (greenLevel > 50){
                    yellowLevel = greenLevel;
                    greenLevel = 0;
                }
                layout.setProgressBar(R.id.notification_boost_image_pb_yellow, 100, yellowLevel, false);
                layout.setProgressBar(R.id.notification_boost_image_pb_green, 100, greenLevel, false);
                setClickPendingIntent(layout, R.id.notification_boost_container, R.id.notification_boost_image,
                        R.drawable.ic_boost, boostPendingIntent);

                // The string resource is formatted with the cached percentage, which stays 100
                // until the first battery broadcast.
                int percentage = mCurBatteryPercentage;
                String title = context.getResources().getString(R.string.notification_bar_battery, percentage);
                PendingIntent batteryPendingIntent
                        = getPendingActivityIntent(context, BatteryResultActivity.getLaunchIntent(context));
                layout.setTextViewText(R.id.notification_battery_text, title);
                layout.setProgressBar(R.id.notification_battery_pb, 100, percentage, false);
                setClickPendingIntent(layout, R.id.notification_battery_container, R.id.notification_battery_image,
                        R.drawable.ic_battery, batteryPendingIntent);

                PendingIntent themePendingIntent
                        = getPendingActivityIntent(context, new Intent(context, SplashActivity.class));
                setClickPendingIntent(layout, R.id.notification_theme_container, R.id.notification_theme_image,
                        R.drawable.ic_theme, themePendingIntent);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

                // Maximum priority places the toolbar high on versions that rank notifications by
                // priority; from API 26 the channel importance applies instead.
                builder
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setSmallIcon(R.drawable.ic_status_icon)
                        .setContentTitle("")
                        .setContentText("")
                        .setContent(layout);

                if (manager == null) {
                    manager = (NotificationManager) App.getContext().getSystemService(
                            Context.NOTIFICATION_SERVICE);
                }
                Notification notification = builder.build();
                // From API 26 on, a notification without a channel is not shown, and this
                // NotificationCompat has no channel setter, so the platform builder adds the id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notification = Notification.Builder.recoverBuilder(context, notification)
                            .setChannelId(CHANNEL_ID).build();
                }
                // Assignment replaces any flags the builder set, leaving only the ongoing flag,
                // which stops the user from swiping the toolbar away.
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                // Creating a channel that already exists with the same id is harmless, so this
                // runs on every update.
                createNotificationChannel(manager);
                // The fixed id 0 makes every update replace the previous toolbar instead of adding
                // another notification.
                manager.notify(0, notification);

                // Reached only when nothing above threw; a failure leaves realShowPkg as "".
                realShowPkg = context.getPackageName();
            } catch (Exception e){
                // ignore
            }
        }

        // When another package owns the toolbar, this instance stops here and neither overwrites
        // the owner nor sends anything to peers.
        if (canOwnNotificationTool) {
            if (preferences != null) {
                preferences.edit().putString("pref_key_cur_notification_tool_pkg", realShowPkg).apply();
            }

            PackagesInstalled enabledThemes = ThemePackagesUtil.getNotificationToolEnabledPackages(context);
            if (enabledThemes == null || enabledThemes.packages == null) {
                enabledThemes = new PackagesInstalled();
                enabledThemes.packages = new ArrayList<>();
            }

            // Puts the recorded owner into the enabled list before merging; the list is saved only
            // when something was added.
            if (!enabledThemes.packages.contains(realShowPkg)) {
                enabledThemes.packages.add(realShowPkg);

                ThemePackagesUtil.saveNotificationToolEnabledTheme(context, enabledThemes);
            }

            // Sends the result to every listed package, which is how peers learn the owner after
            // each redraw.
            mergeInstalledListAndSync(context);
        }
    }

    /**
     * Fetched on first use in updateNotificationToolBar and reused for both cancel and notify.
     */
    private NotificationManager manager;
    /**
     * Used as the channel id and also as the channel's user-visible name.
     */
    private static final String CHANNEL_ID = "Notification tool";
    /**
     * Creates an IMPORTANCE_DEFAULT channel with a fixed description; the version check keeps the
     * API 26 classes from being used on older releases.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Notification tool",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Tool");
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Explicit intent with only the target class set; callers add the action.
     */
    private Intent getPendingIntentBasic(Context context, Class<?> targetClz) {
        Intent intent = new Intent();
        intent.setClass(context, targetClz);
        return intent;
    }

    /**
     * The enum constant's name becomes the intent action, so the service tells the buttons apart
     * by that string.
     */
    private void setClickPendingServiceIntent(Context context, RemoteViews layout, int rootResId, int imageResId,
            int imageSrcResId, Class<?> targetClz, ToolService.ACTION action) {
        Intent intent = getPendingIntentBasic(context, targetClz);
        intent.setAction(action.name());
        PendingIntent pendingIntent = getPendingServiceIntent(context, intent);
        setClickPendingIntent(layout, rootResId, imageResId, imageSrcResId, pendingIntent);
    }

    /**
     * The request code is the clock value truncated to int, so draws made at different
     * milliseconds get distinct PendingIntents; FLAG_UPDATE_CURRENT replaces the extras of a
     * matching one.
     */
    private PendingIntent getPendingActivityIntent(Context context, Intent intent) {
        return PendingIntent.getActivity(context,
                (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Uses the same request-code scheme as getPendingActivityIntent, but the intent starts a
     * service.
     */
    private PendingIntent getPendingServiceIntent(Context context, Intent intent) {
        return PendingIntent.getService(context,
                (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Sets the button icon and makes the whole container, not just the image, respond to taps.
     */
    private void setClickPendingIntent(RemoteViews layout, int rootResId,
            int imageResId, int imageSrcResId, PendingIntent intent) {
        layout.setImageViewResource(imageResId, imageSrcResId);
        layout.setOnClickPendingIntent(rootResId, intent);
    }
}
