/*
 * Screen that reads the sticky battery broadcast once in onCreate and shows the charge as a whole
 * percentage.
 */
package com.bralerix.plugin.cleaner;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.widget.TextView;

import com.bralerix.plugin.activity.BaseActivity;
import com.ikeyboard.theme.colorful.pastel.R;

/**
 * The toolbar's battery button and the charger screen: shows the battery level.
 */
@BaseActivity.PageName("page_battery_result")
public class BatteryResultActivity extends BaseActivity {

    public static Intent getLaunchIntent(Context context) {
        // NEW_TASK lets receivers and other non-activity contexts start it.
        return new Intent(context, BatteryResultActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // A null receiver registers nothing and just returns the last sticky battery intent, or
        // null when there is none.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int percentage = 0;
        if (battery != null) {
            // Level times 100 over scale, truncated: level 57 of scale 100 gives 57, and level 3
            // of scale 4 gives 75. Missing extras give 0 of 100, so 0%.
            percentage = (int) (battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                    / (float) battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
        }
        ((TextView) findViewById(R.id.result_text))
                .setText(getString(R.string.notification_bar_battery, percentage));
    }
}
