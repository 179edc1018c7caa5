/*
 * Walks the app's screens like a user would. It builds each Activity, lets the main looper run
 * about 3 s, and prints the visible texts of the screen and of its latest dialog. It then follows
 * the next in-app Activity the screen started, printing and skipping any launch into another app.
 * It stops after eight screens or when no screen follows. Finally it inflates each posted
 * notification and prints its texts.
 */
package com.bralerix.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralerix.plugin.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric, not a test: `mvn -q test -Dtest=Start`. It launches
 * SplashActivity (or the activity named by -Dstart.activity=...), follows each screen the app
 * opens and prints its visible texts, then the posted toolbar notification.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The start.activity system property overrides the first screen. It must name an Activity
        // class on the test classpath.
        Class<?> first = Class.forName(System.getProperty("start.activity", SplashActivity.class.getName()));
        Intent intent = new Intent(app, first);
        // The limit of eight screens ends the walk even when screens keep opening each other.
        for (int screen = 0; screen < 8 && intent != null; screen++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // Thirty rounds of 100 ms real sleep plus 200 ms of looper time give about 3 s of wall
            // time and 6 s of main-looper time. This lets work from other threads post its results
            // and lets delayed steps run.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            }
            System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
            // Only the most recent dialog is checked, and only when it is still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("   dialog: " + texts(dialog.getWindow().getDecorView()));
            }
            // Each call removes the intent it returns. Launches with no component, or with one in
            // another package, are printed and skipped, and the first in-app launch becomes the
            // next screen.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (intent != null && (intent.getComponent() == null
                    || !intent.getComponent().getPackageName().equals(app.getPackageName()))) {
                System.out.println("   leaves the app: " + intent);
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(nm).getAllNotifications()) {
            // The notification's RemoteViews are applied into a throwaway parent to get real views
            // whose texts can be read.
            View toolbar = notification.contentView.apply(app, new FrameLayout(app));
            System.out.println("== notification: " + texts(toolbar));
        }
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is invisible or gone hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Texts are collected depth-first in child order, and empty TextViews are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
