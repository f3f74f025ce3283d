/*
 * Retrofit interface for the author endpoints: every method issues a GET whose path starts with
 * the caller-given endpoint and whose query string is built from the given map.
 */
package com.selvirel.sdk.author.service;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.author.model.AuthorInfoResponse;
import com.selvirel.sdk.video.model.VideoListResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface IAuthorService {

    /**
     * encoded = true inserts the endpoint text without percent-encoding, so slashes in the host
     * prefix stay path separators; Retrofit rejects null keys or values in the query map.
     */
    @GET("{endpoint}/author/getInfo")
    Call<AuthorInfoResponse> getAuthorInfo(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> querys);

    @GET("{endpoint}/author/follow")
    Call<Response> followAuthor(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> querys);

    @GET("{endpoint}/author/videos")
    Call<VideoListResponse> getAuthorVideos(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> querys);
}
