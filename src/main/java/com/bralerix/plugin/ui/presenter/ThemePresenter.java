/*
 * Starts the category request as soon as it is built and passes the response's items to the
 * listener from the request callback. unbind cancels the call and clears the listener. A presenter
 * serves one fetch; fetching again needs a new instance.
 */
package com.bralerix.plugin.ui.presenter;

import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.request.model.ResourceList;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.request.request.RequestManager;
import com.bralerix.plugin.ui.datalogic.OnRecommendDataChangeListener;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Fetches one store category and hands its themes to the listener until unbind.
 */
public class ThemePresenter {
    private static final String THEME_CATEGORY = "theme";

    private OnRecommendDataChangeListener mListener;
    private final Call<ResultData<ResourceList>> mCall;

    /**
     * A null key is the theme category.
     */
    public ThemePresenter(String categoryKey, OnRecommendDataChangeListener listener) {
        mListener = listener;
        mCall = RequestManager.getInstance().categoryApi(App.getContext())
                .fetchItem(categoryKey == null ? THEME_CATEGORY : categoryKey);
        mCall.enqueue(new RequestManager.Callback<ResultData<ResourceList>>() {
            @Override
            public void success(Response<ResultData<ResourceList>> response, ResultData<ResourceList> data) {
                // The listener is null after unbind, so a response that still arrives is dropped.
                if (mListener != null) {
                    // A response without a data payload reaches the listener as null, not as an
                    // empty list.
                    mListener.onRecommendDataLoadSuccess(data.data == null ? null : data.data.items);
                }
            }
        });
    }

    public void unbind() {
        mCall.cancel();
        mListener = null;
    }
}
