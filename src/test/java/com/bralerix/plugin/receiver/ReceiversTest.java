/*
 * Sends system broadcasts to the app's receivers and checks what each leaves behind. Boot should
 * leave the toolbar notification and alarms, connected power the battery screen, and a removed
 * package updated theme store lists. The badge alarms should send launcher badge broadcasts, and
 * an install referrer should reach the tracker. Results are read from Robolectric shadows of
 * AlarmManager and the application, which record scheduled alarms, started activities and sent
 * broadcasts.
 */
package com.bralerix.plugin.receiver;

import static com.bralerix.plugin.TestSupport.app;
import static com.bralerix.plugin.TestSupport.notifications;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bralerix.plugin.TestSupport;
import com.bralerix.plugin.badger.ShortcutBadger;
import com.bralerix.plugin.cleaner.BatteryResultActivity;
import com.bralerix.plugin.themestore.ThemeStore;
import com.bralerix.plugin.utils.ThemePackagesUtil;

import net.afpro.lockerbase.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        SharedPreferencesUtils.setBoolean(app(), "THEME_STORE_SHORTCUT_CREATED", true);
    }

    /**
     * The alarms AlarmManager holds for this app, as Robolectric records them.
     */
    private static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * Collects the count from every badge-update broadcast, in the order sent, and checks that
     * each one targets ThemeStore. A value of -1 would mark a broadcast that carries no count.
     */
    private static List<Integer> badges() {
        List<Integer> badges = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (ShortcutBadger.ACTION_BADGE_COUNT_UPDATE.equals(intent.getAction())) {
                assertEquals(ThemeStore.class.getName(), intent.getStringExtra("badge_count_class_name"));
                badges.add(intent.getIntExtra("badge_count", -1));
            }
        }
        return badges;
    }

    @Test
    public void bootRestoresToolbarAndAlarmsAndChargerOpensBatteryScreen() {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.idle(0);
        // Boot brings back exactly one notification, the toolbar, and two alarms.
        assertEquals(1, notifications().size());
        assertEquals(2, alarms().size());

        app().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        TestSupport.idle(0);
        assertEquals(BatteryResultActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removedPackageLeavesTheThemeStore() {
        // The enabled list is stored as JSON with peer.pkg also the active theme. Removing that
        // package must clear the active one and drop it from the list, leaving other.pkg.
        ThemePackagesUtil.saveThemeStoreEnabledTheme(app(), "{\"packages\":[\"peer.pkg\",\"other.pkg\"]}");
        ThemePackagesUtil.setActiveThemeStoreTheme(app(), "peer.pkg");
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:peer.pkg")));
        TestSupport.idle(0);
        assertNull(ThemePackagesUtil.getActivatedThemeStorePkg(app()));
        assertEquals(Collections.singletonList("other.pkg"),
                ThemePackagesUtil.getThemeStoreEnabledPackages(app()).packages);
    }

    @Test
    public void badgeAlarmsSetTheBadgeOnlyAfterTheGapAndRemoveIt() {
        com.bralerix.plugin.manager.ThemeStoreAlarmManager.startThemeStoreAlarm(app());
        Intent timesUp = null;
        Intent remove = null;
        // The alarms are told apart by the REMOVE_BADGE_TIMES_UP extra: that one clears the badge,
        // and any other is taken as the one that sets it.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.hasExtra("REMOVE_BADGE_TIMES_UP")) {
                remove = intent;
            } else {
                timesUp = intent;
            }
        }
        // With the store last shown just now, the times-up alarm sends no badge.
        SharedPreferencesUtils.setLong(app(), "THEME_STORE_LAST_SHOW_TIME", System.currentTimeMillis());
        new BadgeUpdateReceiver().onReceive(app(), timesUp);
        assertTrue(badges().isEmpty());

        // Two hours back, 7200000 ms, the same alarm sets the badge to 1, and the remove alarm
        // then sets it to 0.
        SharedPreferencesUtils.setLong(app(), "THEME_STORE_LAST_SHOW_TIME", System.currentTimeMillis() - 7200000L);
        new BadgeUpdateReceiver().onReceive(app(), timesUp);
        new BadgeUpdateReceiver().onReceive(app(), remove);
        assertEquals(java.util.Arrays.asList(1, 0), badges());
    }

    @Test
    public void installReferrerIsTracked() {
        // The referrer extra must reach the tracker log with its text unchanged.
        app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=test"));
        TestSupport.idle(0);
        assertTrue(TestSupport.trackerLog().contains("install_referrer utm_source=test"));
    }
}
