/*
 * Sets up the whole process when it starts: it keeps a static reference to itself, creates one
 * background worker thread, initializes the tracking, ad and IME helper libraries, registers the
 * receivers and an activity lifecycle hook, and copies build-time feature flags into ThemeContext.
 * Other code reaches the context and the worker through the static methods getContext,
 * getWorkerHandler and commitInWorkThread. A boolean "app_launch" in default SharedPreferences
 * tells a first launch from later starts, and it is flipped to false on the worker thread after
 * the first launch event is sent.
 */
package com.bralerix.plugin.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;

import com.bumptech.glide.Glide;
import com.common.track.Tracker;
import com.common.util.LOG;
import com.common.util.PackageUtils;
import com.ikeyboard.theme.colorful.pastel.R;
import com.kika.pluto.controller.KoalaADAgent;
import com.kikatech.theme.ImeStateManager;
import com.kikatech.theme.core.config.ThemeContext;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.keeplive.GuardService;
import com.bralerix.plugin.receiver.BootReceiver;
import com.bralerix.plugin.receiver.PackageInstallReceiver;
import com.bralerix.plugin.receiver.PlayCampaignReceiver;
import com.bralerix.plugin.receiver.PowerConnectionReceiver;
import com.smartcross.app.SmartCross;

public class App extends MultiDexApplication {
    /**
     * Assigned in onCreate, so getContext returns null until the application object has been
     * created.
     */
    private static App mInstance;

    /**
     * The handler and its thread are created together, lazily, under the class lock; the thread is
     * never quit, so one worker looper serves the whole process.
     */
    private static Handler mWorkerHandler;
    private static HandlerThread mHandlerThread;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        new LOG.Builder()
                .setLogSwitch(false);

        // Starts the worker up front; later calls, including the one inside trackIMEInstall, reuse
        // the same thread.
        getWorkerHandler();
        
        //主动初始化数据统计
        Tracker.init(this, "TRACKER_APP_KEY_PLACEHOLDER", "TRACKER_APP_SECRET_PLACEHOLDER");

        SmartCross.init(getApplicationContext());
        ImeStateManager.getInstance().init(getApplicationContext());
        KoalaADAgent.init(this);
        AdManager.getInstance().init();

        // Runs after Tracker and ImeStateManager are initialized, since it uses both to build and
        // send its event.
        trackIMEInstall();
        BootReceiver.register(this);
        PackageInstallReceiver.register(this);
        PowerConnectionReceiver.register(this);
        PlayCampaignReceiver.register(this);
        registerActivityLifecycleCallbacks(ACTIVITY_LIFECYCLE_CALLBACKS);
        initActive();
    }

    public static Context getContext() {
        return mInstance;
    }

    /**
     * Synchronized so that two threads calling at once cannot each start a worker thread; every
     * caller gets the same handler.
     */
    public static synchronized Handler getWorkerHandler() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("Worker");
            mHandlerThread.start();
            mWorkerHandler = new Handler(mHandlerThread.getLooper());
        }

        return mWorkerHandler;
    }

    /**
     * A null runnable is ignored. Posted tasks run one at a time on the single "Worker" thread, in
     * the order they were posted.
     */
    public static void commitInWorkThread(Runnable runnable) {
        if (runnable != null) {
            Handler handler = getWorkerHandler();
            if (handler != null) {
                handler.post(runnable);
            } else {
                new Thread(runnable).start();
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes the system trim level on so Glide can shrink its caches to match.
        Glide.get(App.this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(App.this).clearMemory();
    }

    /**
     * A missing preference reads as true, so a fresh install sends "app_launch" with package and
     * keyboard details, while every later start sends a bare "app_start".
     */
    public void trackIMEInstall() {

        boolean isFirstLaunch = PreferenceManager.getDefaultSharedPreferences(App.this)
                .getBoolean("app_launch", true);
        if (isFirstLaunch) {
            String kbdPkgName = PackageUtils.getActivatedIMEPackageName(App.this);

            com.bralerix.event.Tracker.Extra extra = new com.bralerix.event.Tracker.Extra();
            extra.put("name", getString(R.string.app_name));
            // Version codes are numbers and are turned into strings with + "" because the extras
            // take string values.
            extra.put("app_version", PackageUtils.getVersionCode(App.this) + "");
            extra.put("current_kbd_name", kbdPkgName);
            extra.put("kbd_version", PackageUtils.getVersionCodeByPkgName(App.this, kbdPkgName) + "");
            extra.put("kbd_pkg", ImeStateManager.getInstance().getCandidates(App.this));
            Tracker.onEventRealTime(App.this, "app_launch", App.this.getPackageName(), extra);

            // The flag is written with the blocking commit(), so the write is moved off the
            // calling thread onto the worker. Until it lands, another call would still see a first
            // launch.
            commitInWorkThread(new Runnable() {
                @Override
                public void run() {
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                                .edit()
                                .putBoolean("app_launch", false)
                                .commit();
                }
            });
        } else {
            Tracker.onEventRealTime(App.this, "app_start", App.this.getPackageName(), null);
        }
    }

    private static final ActivityLifecycleCallbacks ACTIVITY_LIFECYCLE_CALLBACKS = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Both build flags must be on; the guard service is then started on every activity
            // resume, not only the first one.
            if (BuildConfig.ENABLE_GUARD_SERVICE && BuildConfig.SHOW_BATTERY_AD) {
                GuardService.start(App.getContext());
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * Pushes each compile-time BuildConfig value into ThemeContext's static setters so theme code
     * can read them at run time.
     */
    private void initActive() {
        ThemeContext.setTHEME(BuildConfig.THEME);
        ThemeContext.setEMOJI(BuildConfig.EMOJI);
        ThemeContext.setSOUND(BuildConfig.SOUND);
        ThemeContext.setSTICKER(BuildConfig.STICKER);
        ThemeContext.setKikaOrPro(BuildConfig.KIKA_OR_PRO);
        ThemeContext.setSuperTheme(BuildConfig.SUPER_THEME);
    }
}
