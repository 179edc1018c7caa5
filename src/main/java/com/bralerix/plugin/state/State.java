package com.bralerix.plugin.state;

import android.app.Activity;
import android.content.Intent;

import com.ikeyboard.theme.colorful.pastel.R;
import com.kikatech.theme.StateHolder;

/**
 * Applies this theme in the keyboard app, which hosts the theme: the keyboard is launched with
 * this theme's package.
 */
public class State {
    public static final String EXTRA_THEME_PACKAGE = "theme_package";

    protected StateHolder mHolder;

    public State(StateHolder holder) {
        mHolder = holder;
    }

    /**
     * Returns the delay in ms before the caller's next step: 0, since the keyboard is started at
     * once, or nothing is done when the keyboard is not installed.
     */
    public int action(Activity activity) {
        // Null when the keyboard package is not installed or has no launcher activity; then
        // nothing is started.
        Intent intent = activity.getPackageManager()
                .getLaunchIntentForPackage(activity.getString(R.string.keyboard_package));
        if (intent != null) {
            // Names this app as the theme package the keyboard is launched with.
            intent.putExtra(EXTRA_THEME_PACKAGE, activity.getPackageName());
            activity.startActivity(intent);
        }
        // Also 0 when nothing was started, so callers cannot tell the two cases apart by the
        // result.
        return 0;
    }
}
