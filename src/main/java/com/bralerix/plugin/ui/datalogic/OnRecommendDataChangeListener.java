/*
 * Receives the items a category fetch returned; the list may be null.
 */
package com.bralerix.plugin.ui.datalogic;

import com.bralerix.plugin.request.model.Item;

import java.util.List;

public interface OnRecommendDataChangeListener {
    void onRecommendDataLoadSuccess(List<Item> newData);
}
