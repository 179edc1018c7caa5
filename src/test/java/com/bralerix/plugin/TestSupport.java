/*
 * Shared helpers for the Robolectric tests. reset clears the static instances of two singletons
 * through reflection and clears the ad agent's served ad, so each test starts fresh. storeServer
 * and stop point the store API at a local MockWebServer through a system property and must be
 * paired. idle and waitFor drive the main looper. The remaining helpers read what the app posted:
 * notifications, the inflated toolbar and tracker log lines.
 */
package com.bralerix.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bralerix.plugin.manager.GuideInstallKikaKeyboardManager;
import com.bralerix.plugin.manager.ToolManager;
import com.bralerix.plugin.request.request.RequestManager;
import com.kika.pluto.controller.KoalaADAgent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import okhttp3.mockwebserver.MockWebServer;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helpers. Singletons outlive each test's Application, so tests start with fresh ones.
 */
public final class TestSupport {

    public static void reset() throws Exception {
        for (Class<?> singleton : new Class<?>[]{ToolManager.class, GuideInstallKikaKeyboardManager.class}) {
            // Each listed class must keep a static field named sInstance. Otherwise
            // getDeclaredField throws, and every test that calls reset fails in setup.
            java.lang.reflect.Field field = singleton.getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        KoalaADAgent.setServedAd(null);
    }

    /** A MockWebServer that the store API's base URL points at. */
    public static MockWebServer storeServer() throws IOException {
        MockWebServer server = new MockWebServer();
        server.start();
        // The URL ends in "/", as Retrofit base URLs require.
        System.setProperty(RequestManager.KEY_BASE_URL, server.url("/").toString());
        return server;
    }

    public static void stop(MockWebServer server) throws IOException {
        // Clearing the property first keeps later tests from aiming at a server that is shut down.
        System.clearProperty(RequestManager.KEY_BASE_URL);
        server.shutdown();
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until done holds, for work that other threads post (about 5 s at most). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 250 rounds of 20 ms, about 5 s, and then returns silently. Callers
        // must assert the condition afterwards.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Passing 0 runs the tasks that are already due without moving the looper clock
            // forward.
            idle(0);
        }
    }

    public static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    /** The posted toolbar, inflated from its RemoteViews. */
    public static View toolbar() {
        // Expects at least one notification and inflates the first one.
        return notifications().get(0).contentView.apply(app(), new FrameLayout(app()));
    }

    /** Everything the tracker stand-in logged. */
    public static String trackerLog() {
        StringBuilder log = new StringBuilder();
        // Each message logged under the tag "Tracker" becomes one line, in logging order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }
}
