/*
 * Names the four corners where an ad tag can sit and pairs each with a Gravity start/end and
 * top/bottom flag combination; fragment arguments carry these constants by name.
 */
package com.bralerix.plugin.themestore;

import android.view.Gravity;

public class AdViewUtils {
    public enum Position {
        TOP_LEFT(Gravity.START | Gravity.TOP),
        TOP_RIGHT(Gravity.END | Gravity.TOP),
        BOTTOM_LEFT(Gravity.START | Gravity.BOTTOM),
        BOTTOM_RIGHT(Gravity.END | Gravity.BOTTOM);
        private final int mPos;

        Position(int position) {
            this.mPos = position;
        }
    }
}
