/*
 * Hosts a ViewPager with a linked TabLayout, taking its pages and tab views from an adapter and
 * layout that a subclass supplies. onCreateView inflates the layout, and setupViews wires the
 * pager and adapter, picks the tab mode, installs custom tab views and the optional ad tag,
 * attaches the selection listener and then selects the first tab. The default listener shows a
 * tab's indicator only while that tab is selected, and hides every indicator when there is exactly
 * one tab. Subclasses override getTabSelectedListener or showTabAdTag to change these defaults.
 */
package com.bralerix.plugin.themestore;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ikeyboard.theme.colorful.pastel.R;

public abstract class AbsStoreContainerFragment extends Fragment {
    private ViewPager mContentPager;
    private TabLayout mTabLayout;

    protected AbsStoreFragmentAdapter mCategoryThemeFragmentAdapter;

    /**
     * Selecting or reselecting a tab shows its indicator and unselecting hides it;
     * updateTabIndicatorVisibility forces it hidden when only one tab exists.
     */
    protected final TabLayout.OnTabSelectedListener mDefaultTabselectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            updateTabIndicatorVisibility(tab, true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            updateTabIndicatorVisibility(tab, false);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            updateTabIndicatorVisibility(tab, true);
        }
    };

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View rootView = inflater.inflate(getLayout(), container, false);
        setupViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void setupViews(View view) {
        mContentPager = view.findViewById(R.id.content_pager);
        mTabLayout = view.findViewById(R.id.tab_layout);
        // The pager is linked before its adapter is set, so the tabs are built from the adapter
        // when it is attached, and the tab count read below matches the page count.
        mTabLayout.setupWithViewPager(mContentPager);

        mCategoryThemeFragmentAdapter = getFragmentAdapter();
        mContentPager.setAdapter(mCategoryThemeFragmentAdapter);

        int count = mTabLayout.getTabCount();
        boolean isSingleTab = isSingleTab();

        // A single tab uses scrollable mode; two or more use fixed mode, which spreads the tabs
        // across the width.
        if (isSingleTab) {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab == null) {
                continue;
            }

            View customTabView = mCategoryThemeFragmentAdapter.getCustomTabView(i);

            if (isSingleTab && customTabView != null) {
                View tabIndicator = getTabIndicatorView(tab);
                if (tabIndicator != null) {
                    tabIndicator.setVisibility(View.GONE);
                }
            }

            // Each tab gets a freshly inflated view from the adapter; a null view leaves the tab
            // with its default look.
            tab.setCustomView(customTabView);
        }

        // The ad tag is optional in the layout. When present, its visibility follows showTabAdTag,
        // which is false unless a subclass overrides it.
        View adTagView = getAdTagView(view);
        if (adTagView != null) {
            if (showTabAdTag()) {
                adTagView.setVisibility(View.VISIBLE);
            } else {
                adTagView.setVisibility(View.GONE);
            }
        }

        // The listener is attached before tab 0 is selected, so the select call, or a reselect if
        // tab 0 is already selected, runs the listener and applies tab 0's indicator state.
        mTabLayout.addOnTabSelectedListener(getTabSelectedListener());
        if (mTabLayout.getTabCount() > 0 && mTabLayout.getTabAt(0) != null) {
            mTabLayout.getTabAt(0).select();
        }
    }

    private boolean isSingleTab() {
        return mTabLayout != null
                && mTabLayout.getTabCount() == 1;
    }

    /**
     * With three tabs, selecting tab 1 makes its indicator VISIBLE and tab 0's GONE. With one tab
     * the indicator stays GONE whatever isSelected is. A tab with no custom view or no indicator
     * id is skipped.
     */
    protected void updateTabIndicatorVisibility(TabLayout.Tab tab, boolean isSelected) {
        View tabIndicator = getTabIndicatorView(tab);
        if (tabIndicator != null) {
            int visibility;
            if (isSingleTab()) {
                visibility = View.GONE;
            } else {
                visibility = isSelected ? View.VISIBLE : View.GONE;
            }
            tabIndicator.setVisibility(visibility);
        }
    }

    private View getTabIndicatorView(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        if (customView == null) {
            return null;
        }

        return customView.findViewById(R.id.tab_layout_indicator);
    }

    private View getAdTagView(View containerView) {
        if (containerView == null) {
            return null;
        } else {
            return containerView.findViewById(R.id.ad_tag);
        }
    }

    protected abstract AbsStoreFragmentAdapter getFragmentAdapter();

    protected abstract @LayoutRes
    int getLayout();

    protected TabLayout.OnTabSelectedListener getTabSelectedListener() {
        return mDefaultTabselectedListener;
    }

    protected boolean showTabAdTag() {
        return false;
    }
}
