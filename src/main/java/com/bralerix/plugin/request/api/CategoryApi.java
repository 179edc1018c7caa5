/*
 * Declares Retrofit endpoints that load a category's resource list and a single theme item; each
 * returns an unexecuted Call whose body is wrapped in ResultData.
 */
package com.bralerix.plugin.request.api;

import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.request.model.ResourceList;
import com.bralerix.plugin.request.model.ResultData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CategoryApi {

    /**
     * The type argument fills the {key} path segment, so type "x" requests categories/x/resources.
     */
    @GET("categories/{key}/resources")
    Call<ResultData<ResourceList>> fetchItem(@Path("key") String type);

    @GET("pre-resource/theme")
    Call<ResultData<Item>> fetchTheme(@Query("themeKey") String theme);
}
