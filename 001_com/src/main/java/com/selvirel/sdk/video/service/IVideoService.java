/*
 * Declares the Retrofit HTTP endpoints behind the video features: feeds and category lists, album
 * and video detail, playback and read reports, end and stripe ads, recommendations, tips and a
 * video upload. Each method puts a caller-supplied endpoint prefix in front of a fixed path and
 * sends a caller-built query map. Calls made through VideoService get that map from its parameter
 * pipeline. Most list endpoints return CacheableCall, from the SDK's network package, while the
 * others return a plain Retrofit Call. A proxy for this interface is built once, from the shared
 * Retrofit instance, by VideoService.
 */
package com.selvirel.sdk.video.service;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.network.CacheableCall;
import com.selvirel.sdk.video.model.AlbumHotResponse;
import com.selvirel.sdk.video.model.ChannelListResponse;
import com.selvirel.sdk.video.model.VideoDetailResponse;
import com.selvirel.sdk.video.model.VideoEndAdResponse;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.sdk.video.model.VideoStripeAdResponse;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface IVideoService {

    /**
     * With encoded set to true, Retrofit inserts the endpoint string as it is, without
     * percent-encoding. Slashes in a prefix such as a host path therefore survive as path
     * separators. Every method in this interface declares the same parameter this way.
     */
    @GET("{endpoint}/video/getChannelList")
    Call<ChannelListResponse> getChannelList(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> querys);

    /**
     * The list endpoints from here through getSubCateVideos, and the two short-video
     * recommendation endpoints, return CacheableCall instead of Call. Their callers receive that
     * type directly from VideoService.
     */
    @GET("{endpoint}/video/feed")
    CacheableCall<VideoListResponse> getVideoFeed(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> querys);

    @GET("{endpoint}/video/category")
    CacheableCall<VideoListResponse> getCategoryVideos(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> querys);

    @GET("{endpoint}/video/small")
    CacheableCall<VideoListResponse> getSmallVideos(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> querys);

    @GET("{endpoint}/video/album")
    CacheableCall<VideoListResponse> getAlbumVideos(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> querys);

    @GET("{endpoint}/video/follow")
    CacheableCall<VideoListResponse> getFollowVideos(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> querys);

    @GET("{endpoint}/video/getLabelList")
    CacheableCall<VideoListResponse> getLabelVideos(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> querys);

    @GET("{endpoint}/video/getSubCateVideoList")
    CacheableCall<VideoListResponse> getSubCateVideos(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> querys);

    /**
     * Declared as Call<String>, so the detail body is not mapped to a model type here, unlike
     * getAlbumDetail just below.
     */
    @GET("{endpoint}/video/detail")
    Call<String> getVideoDetail(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> querys);

    @GET("{endpoint}/album/detail")
    Call<VideoDetailResponse> getAlbumDetail(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> querys);

    /**
     * VideoService.reportPlayProgress sends its playback fields, including the timestamp, through
     * this endpoint.
     */
    @GET("{endpoint}/video/view")
    Call<Response> reportView(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> querys);

    @GET("{endpoint}/video/read")
    Call<Response> reportRead(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> querys);

    @GET("{endpoint}/app/getAdEnd")
    Call<VideoEndAdResponse> getEndAd(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> querys);

    @GET("{endpoint}/app/getAdStripe")
    Call<VideoStripeAdResponse> getStripeAd(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> querys);

    @GET("{endpoint}/video/getRecommend")
    Call<VideoListResponse> getRecommendVideos(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> querys);

    @GET("{endpoint}/album/getRecommend")
    Call<AlbumHotResponse> getRecommendAlbums(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> querys);

    @GET("{endpoint}/masklayer/logFilterForMember")
    Call<Response> logFilterForMember(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> querys);

    @GET("{endpoint}/report/welfareChannelActive")
    Call<Response> reportWelfareChannelActive(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> querys);

    @GET("{endpoint}/video/getSmallRecommend")
    CacheableCall<VideoListResponse> getSmallRecommendVideos(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> querys);

    @GET("{endpoint}/video/getShortRecommend")
    CacheableCall<VideoListResponse> getShortRecommendVideos(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> querys);

    /**
     * This request is a POST, yet its values still travel in the query map, so they end up in the
     * URL rather than in a request body.
     */
    @POST("{endpoint}/report/setTip")
    Call<Response> setTip(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> querys);

    /**
     * The query map carries the title; the part carries the video file.
     */
    @Multipart
    @POST("{endpoint}/upload/video")
    Call<Response> uploadVideo(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> querys, @Part MultipartBody.Part video);

    /**
     * VideoService calls this endpoint with a different host prefix from all the others, and with
     * a map passed through appendReSign instead of encryptParams.
     */
    @GET("{endpoint}/video66/report")
    Call<Response> reportVideo66(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> querys);

}
