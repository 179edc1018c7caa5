/*
 * Lets a screen be closed by dragging its first child downward. onInterceptTouchEvent records
 * where each gesture starts and begins claiming it once a downward move passes the touch slop.
 * onTouchEvent then moves the first child by translation and, on release, either finishes the
 * hosting Activity or animates the child back. Both methods share mDownY and mDragging.
 * setDragEdge(TOP) must be called first, because mDragEdge starts as null and then nothing is ever
 * intercepted or moved.
 */
package com.bralerix.plugin.themestore;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Lets its content be dragged away from the drag edge; let go past a quarter of the height, it
 * closes the screen, otherwise the content slides back.
 */
public class ThemeStoreSwipeBackLayout extends FrameLayout {

    public enum DragEdge {
        TOP
    }

    private final int mTouchSlop;
    private DragEdge mDragEdge;
    private float mDownY;
    private boolean mDragging;

    public ThemeStoreSwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragEdge(DragEdge dragEdge) {
        mDragEdge = dragEdge;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Only a downward move beyond the scaled touch slop takes the gesture from the
            // children. Example: with a slop of 24 px, a 30 px downward move starts the drag, and
            // any upward move does not.
            mDragging = mDragEdge == DragEdge.TOP && ev.getY() - mDownY > mTouchSlop;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragEdge != DragEdge.TOP || getChildCount() == 0) {
            return false;
        }
        View content = getChildAt(0);
        // The clamp keeps the content at rest when the finger moves above its starting point,
        // instead of sliding it upward.
        float dy = Math.max(0, ev.getY() - mDownY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down event reaches this method only when no child consumed it, so the start
                // point is refreshed here as well.
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // Example: on a 1600 px tall layout the limit is 400 px. Releasing at 450 px
                // finishes the Activity, while releasing at 300 px, or any cancel, animates the
                // content back. The screen is finished only when the context is an Activity.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy > getHeight() / 4f
                        && getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                } else {
                    content.animate().translationY(0).start();
                }
                return true;
            default:
                return true;
        }
    }
}
