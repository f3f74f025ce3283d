/*
 * Declares the Retrofit endpoints for a user's watch history, favorites, allege submissions and
 * junior mode. Each method takes a host prefix as its first argument and every other value as a
 * query map. Callers get back a Call that has not yet been run.
 */
package com.selvirel.sdk.user.service;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.user.model.HistoryVideoResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface IUserService {

    /**
     * With encoded set to true, the endpoint value is put into the path as given, so slashes in a
     * host prefix are not percent-encoded.
     */
    @GET("{endpoint}/history/list")
    Call<HistoryVideoResponse> getHistoryList(@Path(value = "endpoint", encoded = true) String endpoint,
                                              @QueryMap Map<String, Object> params);

    @GET("{endpoint}/video/getFavoriteList")
    Call<HistoryVideoResponse> getFavoriteList(@Path(value = "endpoint", encoded = true) String endpoint,
                                               @QueryMap Map<String, Object> params);

    @GET("{endpoint}/history/clear")
    Call<Response> clearHistory(@Path(value = "endpoint", encoded = true) String endpoint,
                                @QueryMap Map<String, Object> params);

    @POST("{endpoint}/video/cancelFavorite")
    Call<Response> cancelFavorite(@Path(value = "endpoint", encoded = true) String endpoint,
                                  @QueryMap Map<String, Object> params);

    @POST("{endpoint}/allege/add")
    Call<Response> addAllege(@Path(value = "endpoint", encoded = true) String endpoint,
                                  @QueryMap Map<String, Object> params);

    @POST("{endpoint}/report/setJuniorMode")
    Call<Response> setJuniorMode(@Path(value = "endpoint", encoded = true) String endpoint,
                                  @QueryMap Map<String, Object> params);

}
