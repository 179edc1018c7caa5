/*
 * Exercises the notification toolbar that ToolManager builds: its battery and boost readings, the
 * screens its buttons open, the channel it posts on, and when it is cancelled. TestSupport.toolbar
 * and notifications inspect what was last posted. Each test builds the toolbar with
 * updateNotificationToolBar and then changes a broadcast, preference or boost level to see how the
 * posted toolbar follows.
 */
package com.bralerix.plugin.manager;

import static com.bralerix.plugin.TestSupport.app;
import static com.bralerix.plugin.TestSupport.notifications;
import static com.bralerix.plugin.TestSupport.toolbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralerix.plugin.TestSupport;
import com.bralerix.plugin.cleaner.BatteryResultActivity;
import com.bralerix.plugin.cleaner.BoostResultActivity;
import com.ikeyboard.theme.colorful.pastel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ToolManagerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void batteryBroadcastRebuildsToolbar() {
        // The toolbar is built first so the battery broadcast that follows has one to rebuild.
        ToolManager.getInstance().updateNotificationToolBar(app());
        // Level 37 of scale 50 is 37 * 100 / 50 = 74, shown both as the text "74%" and as progress
        // 74.
        app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 37).putExtra("scale", 50));
        TestSupport.idle(0);

        View toolbar = toolbar();
        assertEquals("74%", ((TextView) toolbar.findViewById(R.id.notification_battery_text)).getText().toString());
        assertEquals(74, ((ProgressBar) toolbar.findViewById(R.id.notification_battery_pb)).getProgress());
        // Building the toolbar also records this package as the current toolbar owner.
        assertEquals(app().getPackageName(), ToolManager.getCurNotificationToolPkg());
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The posted notification must use the channel the app registered, the first one
        // NotificationManager lists.
        assertEquals(manager.getNotificationChannels().get(0).getId(), notifications().get(0).getChannelId());
    }

    @Test
    public void boostAndBatteryButtonsOpenTheirScreens() {
        ToolManager.getInstance().updateNotificationToolBar(app());
        View toolbar = toolbar();
        // A click on the boost part starts BoostResultActivity. Building that screen from the same
        // intent checks its result line.
        toolbar.findViewById(R.id.notification_boost_container).performClick();
        Intent boost = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BoostResultActivity.class.getName(), boost.getComponent().getClassName());
        BoostResultActivity boostScreen = Robolectric.buildActivity(BoostResultActivity.class, boost).setup().get();
        assertTrue(((TextView) boostScreen.findViewById(R.id.result_text)).getText().toString()
                .endsWith("background apps stopped"));

        toolbar.findViewById(R.id.notification_battery_container).performClick();
        Intent battery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BatteryResultActivity.class.getName(), battery.getComponent().getClassName());
    }

    @Test
    public void hiddenToolOrOtherOwnerCancelsToolbar() {
        ToolManager.getInstance().updateNotificationToolBar(app());
        assertEquals(1, notifications().size());
        // Turning the show flag off in NEW_SHARED_PREFERENCES cancels the toolbar on commit, with
        // no further update call. Turning it back on posts it again.
        app().getSharedPreferences("NEW_SHARED_PREFERENCES", 0).edit()
                .putBoolean("pref_key_show_notification_tool_show", false).commit();
        assertEquals(0, notifications().size());

        app().getSharedPreferences("NEW_SHARED_PREFERENCES", 0).edit()
                .putBoolean("pref_key_show_notification_tool_show", true).commit();
        assertEquals(1, notifications().size());
        // Once the default preferences name another package as owner, the next build cancels this
        // app's toolbar and keeps that owner.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("pref_key_cur_notification_tool_pkg", "other.pkg").commit();
        ToolManager.getInstance().updateNotificationToolBar(app());
        assertEquals(0, notifications().size());
        assertEquals("other.pkg", ToolManager.getCurNotificationToolPkg());
    }

    @Test
    public void boostLevelIsSplitAtFifty() throws Exception {
        // mBoostLevel is private, so reflection sets it directly before each build.
        Field level = ToolManager.class.getDeclaredField("mBoostLevel");
        level.setAccessible(true);
        level.setInt(ToolManager.getInstance(), 65);
        // At 65 the whole level goes to the yellow bar and green stays at 0. At 40 the green bar
        // takes it and yellow is 0.
        ToolManager.getInstance().updateNotificationToolBar(app());
        assertEquals(65, progressOf(R.id.notification_boost_image_pb_yellow));
        assertEquals(0, progressOf(R.id.notification_boost_image_pb_green));

        level.setInt(ToolManager.getInstance(), 40);
        ToolManager.getInstance().updateNotificationToolBar(app());
        assertEquals(0, progressOf(R.id.notification_boost_image_pb_yellow));
        assertEquals(40, progressOf(R.id.notification_boost_image_pb_green));
    }

    /**
     * Reads the progress of one bar in the toolbar as last posted.
     */
    private static int progressOf(int id) {
        return ((ProgressBar) toolbar().findViewById(id)).getProgress();
    }
}
