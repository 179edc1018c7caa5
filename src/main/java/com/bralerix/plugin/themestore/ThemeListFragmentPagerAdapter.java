/*
 * Single-page adapter for the theme list container: page 0 is a ThemeListFragment, and its tab
 * title is the app name.
 */
package com.bralerix.plugin.themestore;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ikeyboard.theme.colorful.pastel.R;

public class ThemeListFragmentPagerAdapter extends AbsStoreFragmentAdapter {

    public ThemeListFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(context, fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                // bgColor 0 differs from the Integer.MAX_VALUE sentinel, so the page background is
                // set to color 0, which is fully transparent; the ad tag is disabled.
                fragment = ThemeListFragment.getInstance(0, true, AdViewUtils.Position.BOTTOM_RIGHT);
                break;
            // Other positions yield null, but getCount returns 1, so the pager only requests
            // position 0.
            default:
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    protected int getPageTitleRes(int position) {
        int res = 0;
        switch (position) {
            case 0:
                res = R.string.app_name;
                break;
            default:
                break;
        }

        return res;
    }
}
