/*
 * Concrete tab container for the theme list. It supplies the theme-list pager adapter and
 * container layout, turns the ad tag on, and makes the back hit area act like the system back
 * button.
 */
package com.bralerix.plugin.themestore;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ikeyboard.theme.colorful.pastel.R;

public class ThemeListContainerFragment extends AbsStoreContainerFragment {
    @Override
    protected AbsStoreFragmentAdapter getFragmentAdapter() {
        // The child fragment manager is used because the pages are nested inside this fragment.
        return new ThemeListFragmentPagerAdapter(getActivity(), getChildFragmentManager());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null) {
            View backToHomeBtn = rootView.findViewById(R.id.back_to_home_hit_area);
            if (backToHomeBtn != null) {
                backToHomeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click may arrive after the fragment has left its activity, so a null
                        // activity is ignored.
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.onBackPressed();
                        }
                    }
                });
            }
        }
        return rootView;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_theme_store_theme_container;
    }

    @Override
    protected boolean showTabAdTag() {
        return true;
    }
}
