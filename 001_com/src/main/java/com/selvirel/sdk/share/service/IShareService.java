/*
 * Both calls are GETs whose arguments are sent as query parameters from a map, and the endpoint
 * prefix is inserted without encoding. newsShare decodes into NewsShareResponse, while
 * shareCallback uses the base Response.
 */
package com.selvirel.sdk.share.service;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.share.model.NewsShareResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface IShareService {

    @GET("{endpoint}/share/callback")
    Call<Response> shareCallback(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> querys);

    @GET("{endpoint}/share/newsShare")
    Call<NewsShareResponse> newsShare(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> querys);
}
