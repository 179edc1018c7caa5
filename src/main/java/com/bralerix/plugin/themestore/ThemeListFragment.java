/*
 * Shows recommended themes in a two-column grid. The inherited onCreateView inflates the layout
 * and applies the argument settings. This class then finds the list and loading views, sets up the
 * grid, and creates a ThemePresenter with itself as the data listener. Each
 * onRecommendDataLoadSuccess either installs a new adapter or, for an empty list, shows the
 * loading view. A tap opens the theme's detail screen and logs the item's package name, and the
 * presenter is unbound in onDestroyView.
 */
package com.bralerix.plugin.themestore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ikeyboard.theme.colorful.pastel.R;
import com.bralerix.event.Tracker;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.ui.datalogic.OnRecommendDataChangeListener;
import com.bralerix.plugin.ui.presenter.ThemePresenter;
import com.bralerix.plugin.view.adapter.OnItemClickListener;
import com.bralerix.plugin.view.adapter.ThemeRecommendAdapter;

import java.util.List;

public class ThemeListFragment extends BaseOnlineFragment implements OnRecommendDataChangeListener {

    private ThemePresenter mThemePresenter;

    private View mThemeRecommendLoading;
    private ThemeRecommendAdapter mRecommendAdapter;

    public static ThemeListFragment getInstance(int bgColor,
                                                boolean disableAdTag, AdViewUtils.Position adTagPos) {
        return getInstance(bgColor, disableAdTag, adTagPos, null);
    }

    /**
     * adTagPos must not be null, because its name is stored as the ad-tag corner; utmSource is
     * stored under "KEY_UTM_SOURCE" and may be null.
     */
    public static ThemeListFragment getInstance(int bgColor,
                                                boolean disableAdTag, AdViewUtils.Position adTagPos,
                                                String utmSource) {
        ThemeListFragment fragment = new ThemeListFragment();
        Bundle bundle = getCommonBundle(bgColor, disableAdTag);
        bundle.putString(KEY_AD_TAG_POS, adTagPos.name());
        bundle.putString("KEY_UTM_SOURCE", utmSource);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_theme_strore_theme;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // This must run first, because the superclass inflates the root view that the lookups
        // below search.
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);

        mRV = rootView.findViewById(R.id.theme_item_recommend);
        mThemeRecommendLoading = rootView.findViewById(R.id.theme_item_list_loading);

        setRecommendThemesLayout();
        initData();
        return rootView;
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(getActivity(), getLayoutSpanCount());
    }

    private void initData() {
        // The presenter is created after the RecyclerView and loading view are found, since
        // onRecommendDataLoadSuccess writes to both.
        mThemePresenter = new ThemePresenter(null, this);
    }

    @Override
    public void onRecommendDataLoadSuccess(List<Item> newData) {
        setRecommendThemesData(newData);
    }

    private void setRecommendThemesLayout() {
        mRV.setLayoutManager(getLayoutManager());
        mRV.addItemDecoration(new ThemeStoreSpacesItemDecoration(getLayoutSpanCount(),
                (int) getResources().getDimension(R.dimen.theme_store_item_margin)));
    }

    private void setRecommendThemesData(List<Item> datas) {
        // A null or empty list only shows the loading view; any adapter set earlier stays in
        // place.
        if (datas == null || datas.size() == 0) {
            mThemeRecommendLoading.setVisibility(View.VISIBLE);
        } else {
            //创建适配器
            mRecommendAdapter = new ThemeStoreThemeRecommendAdapter();
            // Each non-empty result builds a new adapter and gives it to the list, then hides the
            // loading view.
            mRecommendAdapter.setItems(datas);
            mRV.setAdapter(mRecommendAdapter);
            mRecommendAdapter.setOnItemClickListener(new ItemClickListener());
            mThemeRecommendLoading.setVisibility(View.GONE);
        }
    }

    /**
     * The same span count feeds the grid manager and the spacing decoration, so the gaps match the
     * two columns.
     */
    private int getLayoutSpanCount() {
        return 2;
    }

    @Override
    public void onDestroyView() {
        // Null-checked because the presenter exists only once onCreateView has run.
        if (mThemePresenter != null) {
            mThemePresenter.unbind();
        }
        super.onDestroyView();
    }

    class ItemClickListener implements OnItemClickListener<Item> {
        @Override
        public void onItemClick(View view, int position, Item item) {
            Intent intent = ThemeStoreThemeDetailActivity.newIntent(App.getContext(), item);
            startActivity(intent);

            Tracker.Extra extra = new Tracker.Extra();
            extra.put("theme_store_theme_clicked_item_pkg", item.pkgName);
            com.common.track.Tracker.onEvent(App.getContext(), "theme_store_theme_list_item", "click", extra);
        }
    }
}
