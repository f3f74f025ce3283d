/*
 * Three POST endpoints under a path prefix given by the caller. Each sends a map as the JSON body,
 * plus a header map the caller builds.
 */
package com.selvirel.sdk.push.service;

import com.selvirel.sdk.Response;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Push relation endpoints; the JSON body is signed in the X-* headers.
 */
public interface IPushRequestService {

    /**
     * With encoded = true, endpoint is inserted as given, so slashes in it stay path separators
     * instead of becoming %2F.
     */
    @POST("{endpoint}/v1/relationRegister/open")
    Call<Response> register(@Path(value = "endpoint", encoded = true) String endpoint, @Body Map<String, Object> body, @HeaderMap Map<String, String> headers);

    @POST("{endpoint}/v1/relationAlias/bind")
    Call<Response> bindAlias(@Path(value = "endpoint", encoded = true) String endpoint, @Body Map<String, Object> body, @HeaderMap Map<String, String> headers);

    @POST("{endpoint}/v1/relationTag/reset")
    Call<Response> resetTags(@Path(value = "endpoint", encoded = true) String endpoint, @Body Map<String, Object> body, @HeaderMap Map<String, String> headers);
}
