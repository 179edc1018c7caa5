package com.bralerix.plugin.request.request;

import android.content.Context;

import com.bralerix.plugin.request.api.CategoryApi;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the store server's API. The base URL is the system property "store.base.url", by default
 * the store server stand-in on this machine.
 */
public class RequestManager {
    public static final String KEY_BASE_URL = "store.base.url";
    /**
     * Retrofit needs a base URL ending in "/".
     */
    public static final String DEFAULT_BASE_URL = "http://localhost:8089/";

    private static RequestManager sInstance = null;
    private String mBaseUrl;
    private CategoryApi mCategoryApi;

    public static synchronized RequestManager getInstance() {
        if (sInstance == null) {
            sInstance = new RequestManager();
        }
        return sInstance;
    }

    /**
     * Built again only when the base URL setting has changed.
     */
    public synchronized CategoryApi categoryApi(Context context) {
        // The property is read on every call, so a change takes effect on the next call.
        String baseUrl = System.getProperty(KEY_BASE_URL, DEFAULT_BASE_URL);
        if (mCategoryApi == null || !baseUrl.equals(mBaseUrl)) {
            mBaseUrl = baseUrl;
            // Built again only when the URL differs, so callers holding the old instance keep
            // using the old URL.
            mCategoryApi = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(CategoryApi.class);
        }
        return mCategoryApi;
    }

    /**
     * Hears only successful answers with a body; a failed request leaves the screen as it is.
     */
    public abstract static class Callback<T> implements retrofit2.Callback<T> {

        public abstract void success(Response<T> response, T data);

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // Error codes, empty bodies and failures are all dropped without a callback.
            if (response.isSuccessful() && response.body() != null) {
                success(response, response.body());
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
        }
    }
}
