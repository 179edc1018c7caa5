/*
 * Recommendation list adapter that keeps all ThemeRecommendAdapter behaviour except the row view,
 * which it inflates from the store's own item layout and wraps in the parent's ItemViewHolder.
 */
package com.bralerix.plugin.themestore;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ikeyboard.theme.colorful.pastel.R;
import com.bralerix.plugin.view.adapter.ThemeRecommendAdapter;

public class ThemeStoreThemeRecommendAdapter extends ThemeRecommendAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_store_theme_recommend, null);
        return new ThemeRecommendAdapter.ItemViewHolder(view, parent.getContext());
    }
}
