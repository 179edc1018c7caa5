/*
 * Detail screen for one store theme. It draws the Item passed in the intent right away, then
 * fetches the same theme by key from the server and redraws with the response. The download button
 * opens the Play Store page for the item's package and closes the screen.
 */
package com.bralerix.plugin.themestore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.common.util.PackageUtil;
import com.bralerix.plugin.activity.BaseActivity;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.request.request.RequestManager;

import retrofit2.Response;

@BaseActivity.PageName(value = "page_theme_store_theme_detail")
public class ThemeStoreThemeDetailActivity extends ThemeStoreBaseDetailActivity<Item> implements View.OnClickListener {
    private String mKey;

    public static Intent newIntent(Context context, Item item) {
        Intent intent = new Intent(context, ThemeStoreThemeDetailActivity.class);
        intent.putExtra("KEY_THEME", item);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // newIntent stores the item in the intent as a parcelable under this same key.
        mItem = getIntent().getParcelableExtra("KEY_THEME");
        if (mItem != null) {
            mKey = mItem.key;
            buildUi(mItem);
        }

        // This runs even when no item arrived; the key is then null and fetchItem does nothing.
        fetchItem(mKey);
    }

    protected void buildUi(Item serverItem) {
        buildUi(getApplicationContext(), serverItem.name, serverItem.preview, serverItem.pkgName);
    }

    @Override
    protected void fetchItem(String key) {
        if (!TextUtils.isEmpty(key)) {
            RequestManager.getInstance()
                    .categoryApi(App.getContext())
                    .fetchTheme(key).enqueue(new RequestManager.Callback<ResultData<Item>>() {
                @Override
                public void success(Response<ResultData<Item>> response, ResultData<Item> data) {
                    // A response with no data sets mItem to null, which leaves the earlier UI
                    // drawn but makes later download clicks do nothing.
                    mItem = data.data;
                    if (mItem != null) {
                        buildUi(mItem);
                    }
                }
            });
        }
    }

    @Override
    protected int getAdmobNativeIdUnit() {
        return AdConstants.AdUnit.Native_Theme_Store_Detail.ordinal();
    }

    @Override
    public void onClick(View v) {
        // Acts only when an item is loaded and has a non-empty url; the Play Store page is opened
        // by package name.
        if (v.equals(buttonDownload) && mItem != null && !TextUtils.isEmpty(mItem.url)) {
            PackageUtil.gotoGooglePlay(App.getContext(), mItem.pkgName, "shortcut");
            supportFinishAfterTransition();
            onClickDownload();
        }
    }

    @Override
    protected String getTrackerLayoutDownloadBtn() {
        return "theme_store_theme_detail_item_download_btn";
    }
}
