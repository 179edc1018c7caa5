/*
 * Checks the events the application logs on start: a first launch reports app_launch with the
 * package and app name, and once the worker thread has cleared the first-launch flag,
 * trackIMEInstall reports app_start instead.
 */
package com.bralerix.plugin.manager;

import static com.bralerix.plugin.TestSupport.app;
import static com.bralerix.plugin.TestSupport.trackerLog;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void firstLaunchSendsAppLaunchThenLaterLaunchesSendAppStart() {
        assertTrue(trackerLog().contains("app_launch " + app().getPackageName()));
        assertTrue(trackerLog().contains("name=Colorful Pastel"));
        assertFalse(trackerLog().contains("app_start"));

        // The flag is written on the worker thread, so its looper must be idled before the
        // preference is read.
        shadowOf(App.getWorkerHandler().getLooper()).idle();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("app_launch", true));
        ((App) app()).trackIMEInstall();
        assertTrue(trackerLog().contains("app_start " + app().getPackageName()));
    }
}
