/*
 * Checks under Robolectric that tapping the Wi-Fi button in the notification toolbar queues a
 * ToolService intent with the WIFI_ON action. It then checks that handling that intent swaps the
 * button icon from ic_wifi to ic_wifi_selected.
 */
package com.bralerix.plugin.tools;

import static com.bralerix.plugin.TestSupport.app;
import static com.bralerix.plugin.TestSupport.toolbar;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.bralerix.plugin.TestSupport;
import com.bralerix.plugin.manager.ToolManager;
import com.ikeyboard.theme.colorful.pastel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolServiceTest {

    @Test
    public void wifiButtonSwitchesWifiThroughToolService() throws Exception {
        TestSupport.reset();
        ToolManager.getInstance().updateNotificationToolBar(app());
        assertEquals(R.drawable.ic_wifi, imageOf(R.id.notification_wifi_image));

        toolbar().findViewById(R.id.notification_wifi_container).performClick();
        // Robolectric queues started services instead of running them, so this takes the intent
        // that the click produced.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ToolService.ACTION.WIFI_ON.name(), intent.getAction());
        // Creates the service, then calls onHandleIntent directly on the test thread, so the icon
        // is updated before the next assertion.
        Robolectric.buildService(ToolService.class, intent).create().get().onHandleIntent(intent);
        assertEquals(R.drawable.ic_wifi_selected, imageOf(R.id.notification_wifi_image));
    }

    private static int imageOf(int id) {
        // Compares drawables by the resource id that Robolectric's shadow records at load time.
        return shadowOf(((ImageView) toolbar().findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
