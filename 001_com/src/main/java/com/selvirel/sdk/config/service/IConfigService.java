/*
 * Retrofit declarations for the config requests: the HTTP method, the path added after a
 * caller-supplied endpoint, and where the parameters go. Every "{endpoint}" path parameter is
 * marked encoded = true, so a host string such as UrlConstants.API_HOST is inserted as it is and
 * its slashes are not escaped. GET methods send their map as query parameters, while POST methods
 * send a body instead.
 */
package com.selvirel.sdk.config.service;

import com.selvirel.sdk.EmptyResponse;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.config.model.AdConfigResponse;
import com.selvirel.sdk.config.model.CardResponse;
import com.selvirel.sdk.config.model.ColdStartResponse;
import com.selvirel.sdk.config.model.HeartResponse;
import com.selvirel.sdk.config.model.VersionCheckResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface IConfigService {

    // 查询更新
    @GET("{endpoint}/app/checkAppVersion")
    Call<VersionCheckResponse> checkAppVersion(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    // 应用列表上报
    @POST("{endpoint}/report/applist")
    Call<Response> reportAppList(@Path(value = "endpoint", encoded = true) String endpoint, @Body RequestBody requestBody);

    // shot 上报
    @GET("{endpoint}/report/shot")
    Call<Response> reportShot(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    // 冷启动
    @GET("{endpoint}/app/coldStart")
    Call<ColdStartResponse> coldStart(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    // 心跳
    @GET("{endpoint}/heart/getHeart")
    Call<HeartResponse> getHeart(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    // 获取弹窗
    @GET("{endpoint}/popup/get")
    Call<CardResponse> getPopup(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    // 获取退出弹窗
    @GET("{endpoint}/popup/getQuit")
    Call<CardResponse> getQuitPopup(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    // 获取广告配置
    @GET("{endpoint}/app/getAdConfig")
    Call<AdConfigResponse> getAdConfig(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * The endpoint alone forms the path, so the caller supplies the full target. The
     * Connection:close header asks the server to close the connection after this response instead
     * of keeping it open for reuse. How the String body is written depends on the converters
     * registered on the Retrofit instance.
     */
    @Headers("Connection:close")
    @POST("{endpoint}")
    Call<EmptyResponse> postRaw(@Path(value = "endpoint", encoded = true) String endpoint, @Body String raw);

    /**
     * Each entry of the header map is sent alongside the fixed Connection:close header. The
     * endpoint and body behave as in postRaw.
     */
    @Headers("Connection:close")
    @POST("{endpoint}")
    Call<EmptyResponse> postWithHeaders(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @HeaderMap Map<String, String> headers,
            @Body String raw);

    // shot 上报（带参数）
    @GET("{endpoint}/report/shot")
    Call<Response> reportShotWithParams(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

}
