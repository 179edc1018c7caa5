/*
 * Spaces grid items evenly by setting each item's layout margins from its column, which is its
 * adapter position modulo the span count.
 */
package com.bralerix.plugin.themestore;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 间隔。此构造方法为每个item加同样的间距，也可自己修改
 */
public class ThemeStoreSpacesItemDecoration extends  RecyclerView.ItemDecoration {
    private int mSpace;
    private int mSpanCount;

    public ThemeStoreSpacesItemDecoration(int spanCount, int space) {
        this.mSpace = space;
        this.mSpanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state) {
        if (parent == null || view == null) {
            return;
        }

        int childIndex = parent.getChildAdapterPosition(view);
        int column = childIndex % mSpanCount;

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (null == params) {
            return;
        }

        //计算每个条目的范围
        if (column == 0) { //最左边的条目
            params.leftMargin = mSpace;
            params.rightMargin = mSpace / 2;
        } else if (column == (mSpanCount - 1)) { //最右边的条目
            params.leftMargin = mSpace / 2;
            params.rightMargin = mSpace;
        } else { //中间的条目
            params.leftMargin = mSpace / 2;
            params.rightMargin = mSpace / 2;
        }
        // Every item gets the full space above it, including items in the first row.
        params.topMargin = mSpace;
    }
}
