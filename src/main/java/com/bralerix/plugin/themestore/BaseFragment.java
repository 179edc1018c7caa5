/*
 * Fragment base that calls onFragmentVisible when the fragment first gets its activity, and again
 * each time it is made visible to the user. On destroy it cancels the Retrofit calls held in its
 * request list.
 */
package com.bralerix.plugin.themestore;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Fragment基类，其他Fragment继承自该类
 * 关于生命周期管理{@link #onFragmentVisible()}
 */

public class BaseFragment extends Fragment {

    private boolean mIsVisible = false;
    private List<Call> mRequestList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mRequestList = new ArrayList<>();
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag stops this path when setUserVisibleHint has already reported visibility;
        // setUserVisibleHint itself fires every time it receives true.
        if (!mIsVisible) {
            mIsVisible = true;
            onFragmentVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can call this before the fragment is attached; the null context check leaves
        // that case to onActivityCreated.
        if (isVisibleToUser && getContext() != null) {
            mIsVisible = true;
            onFragmentVisible();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // The list is nulled after cancelling, so nothing may use it after onDestroy.
        cancelRequests(mRequestList);
        mRequestList.clear();
        mRequestList = null;
        super.onDestroy();
    }

    /**
     * 当前Fragment可见
     */
    protected void onFragmentVisible() {
    }


    protected void cancelRequests(List<Call> calls) {
        if (calls != null && calls.size() > 0) {
            for (Call request : calls) {
                // Only calls that have started and are not already canceled get canceled; null
                // entries are skipped.
                if (request != null && request.isExecuted() && !request.isCanceled()) {
                    request.cancel();
                }
            }
        }
    }
}
