/*
 * Pager adapter base that supplies, besides the fragments, each tab's view: an inflated tab layout
 * whose text is the subclass's title string for that position.
 */
package com.bralerix.plugin.themestore;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ikeyboard.theme.colorful.pastel.R;

public abstract class AbsStoreFragmentAdapter extends FragmentPagerAdapter {
    protected Context mContext;

    public AbsStoreFragmentAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    public View getCustomTabView(int position) {
        // A new view is inflated on every call with no parent. getPageTitleRes must return a valid
        // string id, since setText throws on an unknown resource id.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_theme_tab, null);
        TextView tabText = view.findViewById(R.id.tab_layout_text);
        tabText.setText(getPageTitleRes(position));
        return view;
    }

    protected abstract @StringRes
    int getPageTitleRes(int position);
}
