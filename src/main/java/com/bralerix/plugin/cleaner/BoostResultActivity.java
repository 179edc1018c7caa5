/*
 * Screen that, on create, asks the system to kill the background processes of other packages. It
 * then refreshes the toolbar's boost state and shows how many kill requests it made.
 */
package com.bralerix.plugin.cleaner;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bralerix.plugin.activity.BaseActivity;
import com.bralerix.plugin.manager.ToolManager;
import com.ikeyboard.theme.colorful.pastel.R;

import java.util.List;

/**
 * The toolbar's boost button: stops the background apps' processes, refreshes the toolbar's
 * boost level and shows how many were stopped.
 */
@BaseActivity.PageName("page_boost_result")
public class BoostResultActivity extends BaseActivity {

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, BoostResultActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        int stopped = stopBackgroundProcesses();
        ToolManager.getInstance().updateBoost();
        ((TextView) findViewById(R.id.result_text)).setText(getString(R.string.boost_result, stopped));
    }

    private int stopBackgroundProcesses() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // May be null. On newer systems it may list only this app's own processes, which leaves
        // the count at 0.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        int stopped = 0;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Importance values rise as processes matter less, so foreground and visible
                // processes are skipped and only less important ones, such as service or cached,
                // are killed.
                if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                        || process.pkgList == null) {
                    continue;
                }
                for (String pkg : process.pkgList) {
                    // This package is never killed, even when it shares a process entry.
                    if (!pkg.equals(getPackageName())) {
                        am.killBackgroundProcesses(pkg);
                        // Counts package requests, not processes: a process holding two packages
                        // adds 2, and a package found in two processes is counted twice.
                        stopped++;
                    }
                }
            }
        }
        return stopped;
    }
}
