/*
 * Fragment base for online lists. It reads a background color, an ad-tag switch and an ad-tag
 * corner from its arguments and applies the color to the inflated root view. Factory methods build
 * those arguments with getCommonBundle and add the corner under KEY_AD_TAG_POS.
 */
package com.bralerix.plugin.themestore;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseOnlineFragment extends BaseFragment {
    protected static final AdViewUtils.Position DEFAULT_AD_TAG_POSITION = AdViewUtils.Position.BOTTOM_RIGHT;

    /**
     * Integer.MAX_VALUE means no background color was chosen, so the layout's own background is
     * kept.
     */
    protected int mBgColor = Integer.MAX_VALUE;

    protected RecyclerView mRV;
    protected boolean mDisableAdTag = false;

    protected AdViewUtils.Position mAdPosition = DEFAULT_AD_TAG_POSITION;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(getLayoutResId(), container, false);
        Bundle arguments = getArguments();
        if (arguments != null) {
            int bgColor = arguments.getInt(KEY_BG_COLOR);
            if (bgColor != Integer.MAX_VALUE) {
                mBgColor = bgColor;
            }
            mDisableAdTag = arguments.getBoolean(KEY_DISABLE_AD_TAG, false);
            // valueOf needs the exact constant name. "TOP_LEFT" gives TOP_LEFT, while "top_left"
            // throws and falls back to BOTTOM_RIGHT. An empty or absent string keeps the current
            // value.
            if (!TextUtils.isEmpty(arguments.getString(KEY_AD_TAG_POS))) {
                try {
                    mAdPosition = AdViewUtils.Position.valueOf(arguments.getString(KEY_AD_TAG_POS));
                } catch (Exception e) {
                    mAdPosition = DEFAULT_AD_TAG_POSITION;
                }
            }
        }

        if (mBgColor != Integer.MAX_VALUE) {
            rootView.setBackgroundColor(mBgColor);
        }

        return rootView;
    }

    protected abstract @LayoutRes
    int getLayoutResId();

    private static final String KEY_BG_COLOR = "KEY_BG_COLOR";
    private static final String KEY_DISABLE_AD_TAG = "KEY_DISABLE_AD_TAG";
    protected static final String KEY_AD_TAG_POS = "KEY_AD_TAG_POS";

    /**
     * The corner is not part of this bundle; callers add it under KEY_AD_TAG_POS themselves.
     */
    protected static Bundle getCommonBundle(int bgColor, boolean disableAdTag) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_BG_COLOR, bgColor);
        bundle.putBoolean(KEY_DISABLE_AD_TAG, disableAdTag);
        return bundle;
    }
}
