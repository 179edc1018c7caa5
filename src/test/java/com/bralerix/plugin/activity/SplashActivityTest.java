/*
 * Checks SplashActivity's start-up. The first test checks that setup alone posts one notification
 * and starts GuardService, and that the screen finishes and opens ThemeActivity after about 3 s.
 * The second test launches three times with preferences kept between launches. It checks that the
 * theme store role is taken only when no package holds it, that one launcher shortcut is made, and
 * that two alarms are scheduled.
 */
package com.bralerix.plugin.activity;

import static com.bralerix.plugin.TestSupport.app;
import static com.bralerix.plugin.TestSupport.notifications;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.bralerix.plugin.TestSupport;
import com.bralerix.plugin.keeplive.GuardService;
import com.bralerix.plugin.themestore.ThemeStoreSplash;
import com.bralerix.plugin.utils.ThemePackagesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void splashStartsToolbarAndLeadsToThemeActivity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The toolbar notification is posted during setup, before the looper runs.
        assertEquals(1, notifications().size());
        assertEquals(GuardService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // Together with the idle(200) call below, this pins the moment of finishing between 2900
        // and 3100 ms after setup.
        TestSupport.idle(2900);
        assertTrue(!splash.isFinishing());
        TestSupport.idle(200);
        assertTrue(splash.isFinishing());
        assertEquals(ThemeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void takesFreeThemeStoreRoleAndCreatesShortcutOnce() {
        // While another package holds the theme store role, a launch must neither take the role
        // nor create the shortcut.
        ThemePackagesUtil.setActiveThemeStoreTheme(app(), "peer.pkg");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(0, shortcutsCreated());

        // Null clears the stored package, which leaves the role free.
        ThemePackagesUtil.setActiveThemeStoreTheme(app(), null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The second launch with a free role must not add a second shortcut, so the count stays at
        // one.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(app().getPackageName(), ThemePackagesUtil.getActivatedThemeStorePkg(app()));
        assertEquals(1, shortcutsCreated());
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // The count covers every alarm scheduled during all three launches in this test.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
    }

    private static int shortcutsCreated() {
        int count = 0;
        // The broadcast list covers the whole test. Every install-shortcut broadcast must target
        // ThemeStoreSplash, or the assertion fails inside the count.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
                Intent target = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                assertEquals(ThemeStoreSplash.class.getName(), target.getComponent().getClassName());
                count++;
            }
        }
        return count;
    }
}
