/*
 * Declares the Retrofit contract for the social, chat, video, comment, task-center and speech HTTP
 * endpoints. Each method only describes a request and returns an unexecuted Call. The caller runs
 * it with execute() or enqueue() and gets the body converted to the declared response type. Every
 * method takes the same two leading inputs: a path prefix, spliced into the URL unescaped ahead of
 * a fixed route, and a map of query parameters. Only the speech and voice-upload methods add
 * headers or a request body.
 */
package com.selvirel.sdk.social.service;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.social.model.DetailModel;
import com.selvirel.sdk.social.model.FaceListModel;
import com.selvirel.sdk.social.model.GetPresetMsgResponse;
import com.selvirel.sdk.social.model.GetQuickMsgResponse;
import com.selvirel.sdk.social.model.GetThreadUserInfoResponse;
import com.selvirel.sdk.social.model.GetUnlikeReasonResponse;
import com.selvirel.sdk.social.model.OnlineListResponse;
import com.selvirel.sdk.social.model.SendMsgResponse;
import com.selvirel.sdk.social.model.SocialAuthorInfoResponse;
import com.selvirel.sdk.social.model.SocialKeyResponse;
import com.selvirel.sdk.social.model.SocialLimitImgResponse;
import com.selvirel.sdk.social.model.SpeechResponse;
import com.selvirel.sdk.social.model.SpeechTokenResponse;
import com.selvirel.sdk.social.model.UnlikeResponse;
import com.selvirel.sdk.video.model.CommentListResponse;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.UploadVoiceResponse;
import com.selvirel.sdk.video.model.VideoListResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Retrofit builds the implementation at runtime from these annotations, so the route strings and
 * parameter annotations are the whole wire format. Renaming a method is harmless, but editing a
 * route changes the request sent. URLs resolve against the base URL of the Retrofit instance that
 * creates this interface.
 */
public interface ISocialService {

    /**
     * With encoded set to true, the endpoint value is inserted as-is rather than percent-escaped,
     * so a prefix such as "a/b" keeps its slash and yields "a/b/socext/onlinelist". Options become
     * query parameters. Retrofit rejects a null map, or a null key or value inside it, with an
     * IllegalArgumentException when the request is built.
     */
    @GET("{endpoint}/socext/onlinelist")
    Call<OnlineListResponse> getOnlineList(@Path(value = "endpoint",encoded = true) String endpoint,@QueryMap Map<String, Object> options);

    @GET("{endpoint}/socplat/info")
    Call<SocialAuthorInfoResponse> getSocialAuthorInfo(@Path(value = "endpoint",encoded = true) String endpoint,@QueryMap Map<String, Object> options);

    /**
     * Follow is issued as a GET, so all its inputs travel in the query string like the read
     * endpoints.
     */
    @GET("{endpoint}/socext/follow")
    Call<Response> follow(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    @POST("{endpoint}/taskcenter/completeWatchTask")
    Call<Response> completeWatchTask(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    @GET("{endpoint}/socext/facelist")
    Call<FaceListModel> getFaceList(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    @GET("{endpoint}/socplat/detail")
    Call<DetailModel> getDetail(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    /**
     * Balance shares the SocialKeyResponse model with queryWatchTask and bindInviter, so a change
     * to that class affects all three.
     */
    @GET("{endpoint}/chat/balance")
    Call<SocialKeyResponse> getBalance(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    @GET("{endpoint}/taskcenter/queryWatchTask")
    Call<SocialKeyResponse> queryWatchTask(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);


    @POST("{endpoint}/taskcenter/bindInviter")
    Call<SocialKeyResponse> bindInviter(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    @GET("{endpoint}/chat/getSnapshotStatus")
    Call<SocialLimitImgResponse> getSnapshotStatus(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    @GET("{endpoint}/chat/getSnapshot")
    Call<SocialLimitImgResponse> getSnapshot(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    @GET("{endpoint}/chat/getQuickReply")
    Call<GetQuickMsgResponse> getQuickReply(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    /**
     * The result is typed as String rather than a model class, so the Retrofit instance needs a
     * converter that can produce String from the body.
     */
    @GET("{endpoint}/chat/getVideoDetail")
    Call<String> getVideoDetail(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    @GET("{endpoint}/video/getDislike")
    Call<GetUnlikeReasonResponse> getDislike(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    /**
     * Video thumbs up and cancel are POSTs, while the social counterparts further down are GETs.
     * Each route keeps its own method, so the pairs are not interchangeable.
     */
    @POST("{endpoint}/video/addThumbs")
    Call<Response> addVideoThumbs(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    /**
     * Recognizes speech from a raw body. The body is sent exactly as the given RequestBody, with
     * its own content type. Entries of the header map are added as request headers, and a null map
     * or null value fails the same way as the query map.
     */
    @POST("{endpoint}/stream/v1/asr")
    Call<SpeechResponse> recognizeSpeech(@Path(value = "endpoint", encoded = true) String endpoint, @HeaderMap Map<String, String> headers, @QueryMap Map<String, Object> options, @Body RequestBody body);

    @Multipart
    @POST("{endpoint}/upload/voice")
    Call<UploadVoiceResponse> uploadVoice(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options,@Part MultipartBody.Part part);

    @POST("{endpoint}/video/cancelThumbs")
    Call<Response> cancelVideoThumbs(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    @GET("{endpoint}/socext/addThumbs")
    Call<Response> addSocialThumbs(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    @GET("{endpoint}/socext/cancelThumbs")
    Call<Response> cancelSocialThumbs(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    /**
     * Unlike returns its own UnlikeResponse model instead of the generic Response that favorite
     * and thumbs use.
     */
    @POST("{endpoint}/video/unlike")
    Call<UnlikeResponse> unlikeVideo(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    @POST("{endpoint}/video/favorite")
    Call<Response> favoriteVideo(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    @POST("{endpoint}/video/cancelFavorite")
    Call<Response> cancelFavoriteVideo(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    /**
     * Top-level comments and their replies share CommentListResponse, as do the social comment
     * routes below, so one model parses all four lists.
     */
    @GET("{endpoint}/comment/getList")
    Call<CommentListResponse> getCommentList(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    @GET("{endpoint}/comment/getReply")
    Call<CommentListResponse> getCommentReply(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    @GET("{endpoint}/comment/like")
    Call<Response> likeComment(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    @POST("{endpoint}/comment/add")
    Call<SendCommentResponse> addComment(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    @GET("{endpoint}/socext/comlist")
    Call<CommentListResponse> getSocialCommentList(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    @GET("{endpoint}/socext/getReply")
    Call<CommentListResponse> getSocialCommentReply(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    @GET("{endpoint}/socext/like")
    Call<Response> likeSocialComment(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    @POST("{endpoint}/socext/comadd")
    Call<SendCommentResponse> addSocialComment(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    /**
     * Free comments go to a separate route but return the same SendCommentResponse as addComment
     * and addSocialComment.
     */
    @POST("{endpoint}/comment/freeadd")
    Call<SendCommentResponse> addFreeComment(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    /**
     * Fetches the speech token. Any header that recognizeSpeech needs must be placed in its header
     * map by the caller, since nothing here links the two calls.
     */
    @GET("{endpoint}/voice/getToken")
    Call<SpeechTokenResponse> getSpeechToken(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    @GET("{endpoint}/socplat/plat")
    Call<VideoListResponse> getPlatList(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    @GET("{endpoint}/socplat/list")
    Call<VideoListResponse> getSocialList(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    @GET("{endpoint}/socplat/videoList")
    Call<VideoListResponse> getVideoList(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    @GET("{endpoint}/socplat/platVideo")
    Call<VideoListResponse> getPlatVideo(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    @GET("{endpoint}/chat/guide")
    Call<GetPresetMsgResponse> getGuide(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    /**
     * Sending a message is a POST whose text and ids travel only as query parameters. Long content
     * therefore lengthens the URL, with no request body to carry it.
     */
    @POST("{endpoint}/chat/sendMsg")
    Call<SendMsgResponse> sendMsg(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    @GET("{endpoint}/chat/info")
    Call<GetThreadUserInfoResponse> getChatInfo(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> options);

    /**
     * The online tab and its live variant reuse OnlineListResponse from getOnlineList, so all
     * three routes must return the same JSON shape.
     */
    @GET("{endpoint}/socext/onlinetab")
    Call<OnlineListResponse> getOnlineTab(@Path(value = "endpoint",encoded = true) String endpoint,@QueryMap Map<String, Object> options);

    @GET("{endpoint}/socext/onlinetablive")
    Call<OnlineListResponse> getOnlineTabLive(@Path(value = "endpoint",encoded = true) String endpoint,@QueryMap Map<String, Object> options);
}
