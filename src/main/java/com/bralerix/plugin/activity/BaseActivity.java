/*
 * Base activity for the app's screens. On each resume it sends a tracking event named by the
 * class's PageName annotation. It also runs delayed tasks on the main thread through one shared
 * handler.
 */
package com.bralerix.plugin.activity;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.common.track.Tracker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class BaseActivity extends AppCompatActivity {

    /**
     * Names the page for tracking; the event is sent each time the page is shown.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface PageName {
        String value();
    }

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onResume() {
        super.onResume();
        // RUNTIME retention is what lets this lookup see the annotation; a subclass without it
        // sends no event.
        PageName pageName = getClass().getAnnotation(PageName.class);
        if (pageName != null) {
            Tracker.onEvent(getApplicationContext(), pageName.value());
        }
    }

    /**
     * Pair with removeCallbacks using the same Runnable instance to cancel a pending task.
     */
    public void postDelay(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }
}
