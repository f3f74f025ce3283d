/*
 * Turns each social and video endpoint of SocialService into an asynchronous request whose outcome
 * is broadcast as an event, keyed by a request id and a numeric event type. Each endpoint method
 * builds an EMRequest, gets a Retrofit Call from a static SocialService method, enqueues it with
 * an anonymous Callback, and returns the request with that Call attached. The short sendComment
 * overload just delegates to the long one. Success is posted through postNoCacheResult, or through
 * postResult when a caller-supplied extra must travel back; failure goes through postDefaultError
 * or postErrorWithExtra. Only getVideoInfo receives a raw string and decides between result and
 * error itself. The class has no fields, so each call's state lives only in the locals its
 * callbacks capture.
 */
package com.selvirel.sdk.social.api;

import android.text.TextUtils;

import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.BaseApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.network.BaseNetworkEvent;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.SocialType;
import com.selvirel.sdk.social.model.DetailModel;
import com.selvirel.sdk.social.model.FaceListModel;
import com.selvirel.sdk.social.model.GetPresetMsgResponse;
import com.selvirel.sdk.social.model.GetQuickMsgResponse;
import com.selvirel.sdk.social.model.GetThreadUserInfoResponse;
import com.selvirel.sdk.social.model.GetUnlikeReasonResponse;
import com.selvirel.sdk.social.model.OnlineListResponse;
import com.selvirel.sdk.social.model.SendMsgResponse;
import com.selvirel.sdk.social.model.SendQuickMsgResponseData;
import com.selvirel.sdk.social.model.SocialAuthorInfoResponse;
import com.selvirel.sdk.social.model.SocialKeyResponse;
import com.selvirel.sdk.social.model.SocialLimitImgResponse;
import com.selvirel.sdk.social.model.SpeechResponse;
import com.selvirel.sdk.social.model.SpeechTokenResponse;
import com.selvirel.sdk.social.model.UnlikeResponse;
import com.selvirel.sdk.social.service.SocialService;
import com.selvirel.sdk.video.model.CommentListResponse;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.UploadVoiceResponse;
import com.selvirel.sdk.video.model.VideoItemResponse;
import com.selvirel.sdk.video.model.VideoListResponse;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Extends BaseApi for the posting helpers and the event factory hook, and implements ISocialApi
 * for the public request methods. Event types are literals at each call site, so changing a number
 * here moves that outcome to a different type for every listener.
 */
public class SocialApiImpl extends BaseApi implements ISocialApi {

    /**
     * Fills BaseApi's event factory hook by delegating to createEvent, which narrows the produced
     * type to SocialEvent.
     */
    @Override
    protected BaseNetworkEvent newEvent() {
        return createEvent();
    }

    /**
     * Protected and not final, so a subclass can return its own SocialEvent subtype without
     * touching newEvent. Each call builds a fresh instance.
     */
    protected SocialEvent createEvent() {
        return new SocialEvent();
    }

    @Override
    public EMRequest like(SocialType type, String id) {
        // The request object is created before the Call so that both anonymous callbacks can
        // capture it and read its requestId when the network result arrives.
        EMRequest request = new EMRequest();

        // SocialType and id are forwarded unchanged. No validation happens in this class, so a
        // null id reaches SocialService as is.
        Call<Response> call = SocialService.like(type, id);
        // enqueue runs the call asynchronously. Under Retrofit's callback contract one of the two
        // methods below runs for this Call, and each posts type 22.
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // Retrofit calls onResponse for every HTTP response that arrived, including
                // non-2xx statuses. In those cases body() is null, and that null is what the
                // helper receives.
                postNoCacheResult(request.requestId, 22, response.body());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable error) {
                // onFailure covers transport errors and failed body conversion. The Throwable is
                // not forwarded, so the event carries only the request id and type 22.
                postDefaultError(request.requestId, 22);
            }
        });
        // The Call is attached after enqueue, and the EMRequest returned by attachCall is what the
        // caller keeps for this request.
        return request.attachCall(call);
    }

    @Override
    public EMRequest unlike(SocialType type, String id) {
        EMRequest request = new EMRequest();

        // Follows the same flow as like, but calls SocialService.unlike and reports type 23, so a
        // listener can tell a like outcome from an unlike outcome by type alone.
        Call<Response> call = SocialService.unlike(type, id);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                postNoCacheResult(request.requestId, 23, response.body());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable error) {
                postDefaultError(request.requestId, 23);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest dislike(String from, String pvId, String reason, String videoId,
            String reportIds) {
        EMRequest request = new EMRequest();

        // The five strings are forwarded in the order they arrive. The body is parsed as an
        // UnlikeResponse rather than the plain Response used by like and unlike.
        Call<UnlikeResponse> call = SocialService.dislike(from, pvId, reason, videoId, reportIds);
        call.enqueue(new Callback<UnlikeResponse>() {
            @Override
            public void onResponse(Call<UnlikeResponse> call, retrofit2.Response<UnlikeResponse> response) {
                postNoCacheResult(request.requestId, 24, response.body());
            }

            @Override
            public void onFailure(Call<UnlikeResponse> call, Throwable error) {
                // Like every postDefaultError call here, this drops the failure cause and posts
                // only the id and type 24.
                postDefaultError(request.requestId, 24);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest collect(String pvId, String videoId, String albumId) {
        EMRequest request = new EMRequest();

        // collect takes a pvId that cancelCollect does not. videoId and albumId are passed to both
        // service calls in the same order.
        Call<Response> call = SocialService.collect(pvId, videoId, albumId);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // Type 25 for collect and 26 for cancelCollect keep the two outcomes apart, even
                // though both bodies are plain Response objects.
                postNoCacheResult(request.requestId, 25, response.body());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable error) {
                postDefaultError(request.requestId, 25);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest cancelCollect(String videoId, String albumId) {
        EMRequest request = new EMRequest();

        // Only videoId and albumId are forwarded here, with no pvId.
        Call<Response> call = SocialService.cancelCollect(videoId, albumId);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                postNoCacheResult(request.requestId, 26, response.body());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable error) {
                postDefaultError(request.requestId, 26);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest listComments(SocialType type, String id, int page,
            String cmtIdMin) {
        EMRequest request = new EMRequest();

        // page and cmtIdMin are forwarded untouched. This class checks neither the page range nor
        // cmtIdMin for null.
        Call<CommentListResponse> call = SocialService.listComments(type, id, page, cmtIdMin);
        call.enqueue(new Callback<CommentListResponse>() {
            @Override
            public void onResponse(Call<CommentListResponse> call, retrofit2.Response<CommentListResponse> response) {
                // Comment lists post type 3 and reply lists post type 4, though both carry a
                // CommentListResponse. Apart from the request id, the type is the only thing that
                // tells them apart.
                postNoCacheResult(request.requestId, 3, response.body());
            }

            @Override
            public void onFailure(Call<CommentListResponse> call, Throwable error) {
                postDefaultError(request.requestId, 3);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest listReplies(SocialType type, String id, String commentId, int page) {
        EMRequest request = new EMRequest();

        // commentId sits between id and page both in this signature and in the service call, so
        // the argument order matches one to one.
        Call<CommentListResponse> call = SocialService.listReplies(type, id, commentId, page);
        call.enqueue(new Callback<CommentListResponse>() {
            @Override
            public void onResponse(Call<CommentListResponse> call, retrofit2.Response<CommentListResponse> response) {
                postNoCacheResult(request.requestId, 4, response.body());
            }

            @Override
            public void onFailure(Call<CommentListResponse> call, Throwable error) {
                postDefaultError(request.requestId, 4);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest likeComment(SocialType type, String id, String commentId, String act,
            String pvId) {
        EMRequest request = new EMRequest();

        // act is forwarded verbatim and, unlike in setAuthorAct, does not change the event type.
        // Every outcome here posts 6, whatever act holds.
        Call<Response> call = SocialService.likeComment(type, id, commentId, act, pvId);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                postNoCacheResult(request.requestId, 6, response.body());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable error) {
                postDefaultError(request.requestId, 6);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest sendComment(SocialType type, String id, String comment, String refCommentId,
            String refMemberId, String replyCommentId, String pvId, int inputType) {
        // This is the short form of the extended send. inputContent 0 and a null voiceUrl are passed
        // through unchanged, and both forms report under event type 5.
        return sendComment(type, id, comment, refCommentId, refMemberId, replyCommentId, pvId,
                inputType, 0, null);
    }

    @Override
    public EMRequest sendComment(SocialType type, String id, String comment, String refCommentId,
            String refMemberId, String replyCommentId, String pvId, int inputType, int inputContent, String voiceUrl) {
        EMRequest request = new EMRequest();

        // All ten arguments are forwarded in declaration order. inputContent and voiceUrl are
        // whatever the caller supplied, or 0 and null when reached through the shorter overload.
        Call<SendCommentResponse> call = SocialService.sendComment(type, id, comment, refCommentId, refMemberId,
                replyCommentId, pvId, inputType, inputContent, voiceUrl);
        call.enqueue(new Callback<SendCommentResponse>() {
            @Override
            public void onResponse(Call<SendCommentResponse> call, retrofit2.Response<SendCommentResponse> response) {
                // The body is a SendCommentResponse. sendVideoComment parses the same body type
                // but posts a different event type, 31.
                postNoCacheResult(request.requestId, 5, response.body());
            }

            @Override
            public void onFailure(Call<SendCommentResponse> call, Throwable error) {
                postDefaultError(request.requestId, 5);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest uploadVoice(int seconds, final String voiceFile) {
        EMRequest request = new EMRequest();

        // Only voiceFile is sent. The seconds argument is not part of the upload call at all.
        Call<UploadVoiceResponse> call = SocialService.uploadVoice(voiceFile);
        call.enqueue(new Callback<UploadVoiceResponse>() {
            @Override
            public void onResponse(Call<UploadVoiceResponse> call, retrofit2.Response<UploadVoiceResponse> response) {
                // The seconds argument is handed back with the result so the caller can match this
                // response to its request. A failure carries no seconds.
                postResult(request.requestId, 32, response.body(), seconds);
            }

            @Override
            public void onFailure(Call<UploadVoiceResponse> call, Throwable error) {
                postDefaultError(request.requestId, 32);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest sendVideoComment(String videoId, String comment, int inputContent) {
        EMRequest request = new EMRequest();

        // This method takes only a video id, the text and inputContent. It passes no reference or
        // reply ids, unlike sendComment.
        Call<SendCommentResponse> call = SocialService.sendVideoComment(videoId, comment, inputContent);
        call.enqueue(new Callback<SendCommentResponse>() {
            @Override
            public void onResponse(Call<SendCommentResponse> call, retrofit2.Response<SendCommentResponse> response) {
                // Posts 31, distinct from sendComment's 5, although both parse a
                // SendCommentResponse.
                postNoCacheResult(request.requestId, 31, response.body());
            }

            @Override
            public void onFailure(Call<SendCommentResponse> call, Throwable error) {
                postDefaultError(request.requestId, 31);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest recognizeSpeech(String filePath, String shortSpeechAppKey, String shortSpeechToken, String audioFormat,
            int sampleRate) {
        EMRequest request = new EMRequest();

        // The app key and token come from the caller on each call. This class neither stores nor
        // fetches them, so a token obtained through getSpeechToken is not remembered here.
        Call<SpeechResponse> call = SocialService.recognizeSpeech(filePath, shortSpeechAppKey, shortSpeechToken, audioFormat, sampleRate);
        call.enqueue(new Callback<SpeechResponse>() {
            @Override
            public void onResponse(Call<SpeechResponse> call, retrofit2.Response<SpeechResponse> response) {
                // audioFormat and sampleRate pass through unchanged. The recognized result arrives
                // as a SpeechResponse under type 27.
                postNoCacheResult(request.requestId, 27, response.body());
            }

            @Override
            public void onFailure(Call<SpeechResponse> call, Throwable error) {
                postDefaultError(request.requestId, 27);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest getSpeechToken() {
        EMRequest request = new EMRequest();

        // Takes no arguments. The token posted under 28 is not cached, so each call makes a new
        // network request.
        Call<SpeechTokenResponse> call = SocialService.getSpeechToken();
        call.enqueue(new Callback<SpeechTokenResponse>() {
            @Override
            public void onResponse(Call<SpeechTokenResponse> call, retrofit2.Response<SpeechTokenResponse> response) {
                postNoCacheResult(request.requestId, 28, response.body());
            }

            @Override
            public void onFailure(Call<SpeechTokenResponse> call, Throwable error) {
                postDefaultError(request.requestId, 28);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest listVideos(int page, int pageSize, String lastId, String authorId) {
        EMRequest request = new EMRequest();

        // page, pageSize, lastId and authorId are forwarded in order. No defaulting happens here,
        // so a pageSize of 0 is sent as 0.
        Call<VideoListResponse> call = SocialService.listVideos(page, pageSize, lastId, authorId);
        call.enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call, retrofit2.Response<VideoListResponse> response) {
                // Event type 200 is shared with listVideosByType. Listeners cannot tell the two
                // requests apart by type, only by request id.
                postNoCacheResult(request.requestId, 200, response.body());
            }

            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable error) {
                postDefaultError(request.requestId, 200);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest listVideosByType(int page, int pageSize, String lastId, String authorId,
            int type) {
        EMRequest request = new EMRequest();

        // Adds an int type after the listVideos arguments. That type only shapes the service
        // request and has no effect on the posted event type.
        Call<VideoListResponse> call = SocialService.listVideosByType(page, pageSize, lastId, authorId,
                type);
        call.enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call, retrofit2.Response<VideoListResponse> response) {
                // Same event type 200 as listVideos. Match on request id when both may be
                // outstanding.
                postNoCacheResult(request.requestId, 200, response.body());
            }

            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable error) {
                postDefaultError(request.requestId, 200);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest listAuthorVideos(int page, int pageSize, String lastId,
            String authorId) {
        EMRequest request = new EMRequest();

        // Takes the same four arguments as listVideos but calls a separate service method and
        // posts 217, so its results never share type 200.
        Call<VideoListResponse> call = SocialService.listAuthorVideos(page, pageSize, lastId, authorId);
        call.enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call, retrofit2.Response<VideoListResponse> response) {
                postNoCacheResult(request.requestId, 217, response.body());
            }

            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable error) {
                postDefaultError(request.requestId, 217);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest getPresetMessages(String chatId, long lastTime) {
        EMRequest request = new EMRequest();

        // chatId and lastTime are forwarded as given, and the result arrives as a
        // GetPresetMsgResponse under type 34.
        Call<GetPresetMsgResponse> call = SocialService.getPresetMessages(chatId, lastTime);
        call.enqueue(new Callback<GetPresetMsgResponse>() {
            @Override
            public void onResponse(Call<GetPresetMsgResponse> call, retrofit2.Response<GetPresetMsgResponse> response) {
                // The long lastTime value is passed to the service without narrowing.
                postNoCacheResult(request.requestId, 34, response.body());
            }

            @Override
            public void onFailure(Call<GetPresetMsgResponse> call, Throwable error) {
                postDefaultError(request.requestId, 34);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest sendMessage(String reportMsgId, final String clientMsgId, String content, String fromUid,
            String toUid, String type, int isImKeyEnable) {
        EMRequest request = new EMRequest();

        // All seven arguments go to the service in declaration order. clientMsgId is both sent to
        // the service and captured by the two callbacks, and isImKeyEnable is an int passed
        // without interpretation.
        Call<SendMsgResponse> call = SocialService.sendMessage(reportMsgId, clientMsgId, content, fromUid, toUid, type, isImKeyEnable);
        call.enqueue(new Callback<SendMsgResponse>() {
            @Override
            public void onResponse(Call<SendMsgResponse> call, retrofit2.Response<SendMsgResponse> response) {
                // The clientMsgId is echoed with the result, and also with the error below. A caller
                // with several sends in flight can then tell which one finished.
                postResult(request.requestId, 35, response.body(), clientMsgId);
            }

            @Override
            public void onFailure(Call<SendMsgResponse> call, Throwable error) {
                // Failures post the same extra as success, so the caller's bookkeeping for this
                // clientMsgId can be cleared on either outcome.
                postErrorWithExtra(request.requestId, 35, clientMsgId);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest getThreadUserInfo(String uids, final Object payload) {
        EMRequest request = new EMRequest();

        // Only uids is sent. payload is an opaque object the service never sees; the callbacks
        // hold it and post it back unchanged.
        Call<GetThreadUserInfoResponse> call = SocialService.getThreadUserInfo(uids);
        call.enqueue(new Callback<GetThreadUserInfoResponse>() {
            @Override
            public void onResponse(Call<GetThreadUserInfoResponse> call, retrofit2.Response<GetThreadUserInfoResponse> response) {
                // postResult carries payload as the extra, and a null payload is passed through as
                // null.
                postResult(request.requestId, 36, response.body(), payload);
            }

            @Override
            public void onFailure(Call<GetThreadUserInfoResponse> call, Throwable error) {
                // Failure posts the same payload through postErrorWithExtra, so whatever the
                // caller stored there comes back on either outcome.
                postErrorWithExtra(request.requestId, 36, payload);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest getOnlineUsers() {
        EMRequest request = new EMRequest();

        // Online users come from three methods that share OnlineListResponse: this one posts 204,
        // getOnlineUsersPage posts 205 and getHotOnlineUsers posts 218.
        Call<OnlineListResponse> call = SocialService.getOnlineUsers();
        call.enqueue(new Callback<OnlineListResponse>() {
            @Override
            public void onResponse(Call<OnlineListResponse> call, retrofit2.Response<OnlineListResponse> response) {
                postNoCacheResult(request.requestId, 204, response.body());
            }

            @Override
            public void onFailure(Call<OnlineListResponse> call, Throwable error) {
                postDefaultError(request.requestId, 204);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest getAuthorInfo(String authorId, String chatId) {
        EMRequest request = new EMRequest();

        // authorId and chatId are forwarded in order, and the SocialAuthorInfoResponse posts under
        // 201.
        Call<SocialAuthorInfoResponse> call = SocialService.getAuthorInfo(authorId, chatId);
        call.enqueue(new Callback<SocialAuthorInfoResponse>() {
            @Override
            public void onResponse(Call<SocialAuthorInfoResponse> call, retrofit2.Response<SocialAuthorInfoResponse> response) {
                postNoCacheResult(request.requestId, 201, response.body());
            }

            @Override
            public void onFailure(Call<SocialAuthorInfoResponse> call, Throwable error) {
                postDefaultError(request.requestId, 201);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest setAuthorAct(String authorId, String act) {
        EMRequest request = new EMRequest();

        // "add" and the opposite action report under different event types
        final int subscribe = TextUtils.equals(act, "add") ? 202 : 203;
        // The event type is fixed before the call is enqueued. Any act other than exactly "add",
        // including null, reports as 203 on both success and failure.
        Call<Response> call = SocialService.setAuthorAct(authorId, act);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // Example: act "add" posts 202, while "Add" or "ADD" post 203, because
                // TextUtils.equals compares exactly.
                postNoCacheResult(request.requestId, subscribe, response.body());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable error) {
                // Failure uses the same type chosen above, so a failed "add" still reports as 202,
                // not 203.
                postDefaultError(request.requestId, subscribe);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest getOnlineUsersPage(int page, int pageSize, String lastId) {
        EMRequest request = new EMRequest();

        // page, pageSize and lastId go to the service unchanged. lastId is a String here but an
        // int in getFaceList.
        Call<OnlineListResponse> call = SocialService.getOnlineUsersPage(page, pageSize, lastId);
        call.enqueue(new Callback<OnlineListResponse>() {
            @Override
            public void onResponse(Call<OnlineListResponse> call, retrofit2.Response<OnlineListResponse> response) {
                postNoCacheResult(request.requestId, 205, response.body());
            }

            @Override
            public void onFailure(Call<OnlineListResponse> call, Throwable error) {
                postDefaultError(request.requestId, 205);
            }
        });
        return request.attachCall(call);
    }

    /**
     * Unlike the other paged methods here, lastId is an int. page, pageSize and lastId are all
     * forwarded unchanged, and pageSize also picks the event type.
     */
    @Override
    public EMRequest getFaceList(final int page, int pageSize, int lastId) {
        EMRequest request = new EMRequest();

        // event type depends on whether the second argument is positive
        final int result = pageSize > 0 ? 300 : 301;
        // Both callbacks reuse the event type chosen above. A pageSize of 0 or below reports as 301.
        Call<FaceListModel> call = SocialService.getFaceList(page, pageSize, lastId);
        call.enqueue(new Callback<FaceListModel>() {
            @Override
            public void onResponse(Call<FaceListModel> call, retrofit2.Response<FaceListModel> response) {
                // Example: getFaceList(1, 20, 0) posts 300 whichever callback runs, while
                // getFaceList(1, 0, 0) posts 301.
                postNoCacheResult(request.requestId, result, response.body());
            }

            @Override
            public void onFailure(Call<FaceListModel> call, Throwable error) {
                postDefaultError(request.requestId, result);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest getProfileDetail(String profileId) {
        EMRequest request = new EMRequest();

        // The single profileId is forwarded without a null check, and the body is a DetailModel
        // posted under 302.
        Call<DetailModel> call = SocialService.getProfileDetail(profileId);
        call.enqueue(new Callback<DetailModel>() {
            @Override
            public void onResponse(Call<DetailModel> call, retrofit2.Response<DetailModel> response) {
                postNoCacheResult(request.requestId, 302, response.body());
            }

            @Override
            public void onFailure(Call<DetailModel> call, Throwable error) {
                postDefaultError(request.requestId, 302);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest deleteThread(String tid) {
        EMRequest request = new EMRequest();

        // Deleting by tid returns a plain Response. Success and failure both use type 208, so a
        // listener must look at the event itself, not the type, to learn which happened.
        Call<Response> call = SocialService.deleteThread(tid);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                postNoCacheResult(request.requestId, 208, response.body());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable error) {
                postDefaultError(request.requestId, 208);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest getSocialKey() {
        EMRequest request = new EMRequest();

        // Three methods return a SocialKeyResponse and each posts its own type: 209 here, 211 for
        // getSocialKeyAlt and 210 for getKeyByInviteCode.
        Call<SocialKeyResponse> call = SocialService.getSocialKey();
        call.enqueue(new Callback<SocialKeyResponse>() {
            @Override
            public void onResponse(Call<SocialKeyResponse> call, retrofit2.Response<SocialKeyResponse> response) {
                postNoCacheResult(request.requestId, 209, response.body());
            }

            @Override
            public void onFailure(Call<SocialKeyResponse> call, Throwable error) {
                postDefaultError(request.requestId, 209);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest getSocialKeyAlt() {
        EMRequest request = new EMRequest();

        Call<SocialKeyResponse> call = SocialService.getSocialKeyAlt();
        call.enqueue(new Callback<SocialKeyResponse>() {
            @Override
            public void onResponse(Call<SocialKeyResponse> call, retrofit2.Response<SocialKeyResponse> response) {
                // This alternate key request posts 211, separate from 209 used by
                // getSocialKey, even though both return a SocialKeyResponse.
                postNoCacheResult(request.requestId, 211, response.body());
            }

            @Override
            public void onFailure(Call<SocialKeyResponse> call, Throwable error) {
                postDefaultError(request.requestId, 211);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest getKeyByInviteCode(String inviteCode) {
        EMRequest request = new EMRequest();

        // inviteCode is forwarded with no trimming or null check, and the key arrives under 210.
        Call<SocialKeyResponse> call = SocialService.getKeyByInviteCode(inviteCode);
        call.enqueue(new Callback<SocialKeyResponse>() {
            @Override
            public void onResponse(Call<SocialKeyResponse> call, retrofit2.Response<SocialKeyResponse> response) {
                postNoCacheResult(request.requestId, 210, response.body());
            }

            @Override
            public void onFailure(Call<SocialKeyResponse> call, Throwable error) {
                postDefaultError(request.requestId, 210);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest getLimitImage(String key) {
        EMRequest request = new EMRequest();

        // key is the only input. The SocialLimitImgResponse posts under 212, while useLimitImage
        // returns the same body type under 213.
        Call<SocialLimitImgResponse> call = SocialService.getLimitImage(key);
        call.enqueue(new Callback<SocialLimitImgResponse>() {
            @Override
            public void onResponse(Call<SocialLimitImgResponse> call, retrofit2.Response<SocialLimitImgResponse> response) {
                postNoCacheResult(request.requestId, 212, response.body());
            }

            @Override
            public void onFailure(Call<SocialLimitImgResponse> call, Throwable error) {
                postDefaultError(request.requestId, 212);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest useLimitImage(String key, int keyUse) {
        EMRequest request = new EMRequest();

        // keyUse is an int forwarded beside key. This class gives its value no meaning.
        Call<SocialLimitImgResponse> call = SocialService.useLimitImage(key, keyUse);
        call.enqueue(new Callback<SocialLimitImgResponse>() {
            @Override
            public void onResponse(Call<SocialLimitImgResponse> call, retrofit2.Response<SocialLimitImgResponse> response) {
                postNoCacheResult(request.requestId, 213, response.body());
            }

            @Override
            public void onFailure(Call<SocialLimitImgResponse> call, Throwable error) {
                postDefaultError(request.requestId, 213);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest getQuickMessages(String packageId, String fromUid, String toUid, String content,
            String key, final SendQuickMsgResponseData data) {
        EMRequest request = new EMRequest();

        // The arguments are forwarded in a different order than this method receives them: packageId
        // moves to the last position.
        Call<GetQuickMsgResponse> call = SocialService.getQuickMessages(fromUid, toUid, content, key, packageId);
        // content and key keep their relative order in the service call. data is not part of the
        // request and lives only in the callbacks below.
        call.enqueue(new Callback<GetQuickMsgResponse>() {
            @Override
            public void onResponse(Call<GetQuickMsgResponse> call,
                    retrofit2.Response<GetQuickMsgResponse> response) {
                // The response data object passed in as data is returned with the result and with
                // the error. Callers get back the same reference they supplied.
                postResult(request.requestId, 214, response.body(), data);
            }

            @Override
            public void onFailure(Call<GetQuickMsgResponse> call, Throwable error) {
                // The error path also returns the supplied data object.
                postErrorWithExtra(request.requestId, 214, data);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest getVideoInfo(final String videoId) {
        EMRequest request = new EMRequest();
        // The Call yields the raw body as a String, so conversion into a model happens in
        // onResponse below rather than in Retrofit's converter.
        Call<String> call = SocialService.getVideoInfo(videoId);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                // For a non-2xx status body() is null, and that null is handed to JsonUtil as is.
                String body = response.body();
                // the raw body is either a video item or a plain error response
                try {
                    // First the body is read as a video item. A non-null result counts as success
                    // and is posted under 216.
                    VideoItemResponse responsePer = JsonUtil.fromJson(body, VideoItemResponse.class);
                    if (responsePer != null) {
                        postNoCacheResult(request.requestId, 216, responsePer);
                    } else {
                        // A null video item leads to a second parse of the same text as a plain
                        // Response, so a server error body still yields its code and message.
                        Response result = JsonUtil.fromJson(body, Response.class);
                        if (result == null) {
                            // When neither shape parses, only the id and 216 are posted, the same
                            // as a network failure.
                            postDefaultError(request.requestId, 216);
                        } else {
                            // postErrorEvent carries the server's code and message with a null
                            // extra, so the listener gets the reason instead of a generic error.
                            postErrorEvent(request.requestId, 216, result.getCode(), result.getMessage(), null);
                        }
                    }
                } catch (Throwable e) {
                    // A Throwable from the first parse lands here. The body is re-read as a plain
                    // Response and routed the same way as the null case above.
                    Response responseError = JsonUtil.fromJson(body, Response.class);
                    if (responseError == null) {
                        postDefaultError(request.requestId,  216);
                    } else {
                        postErrorEvent(request.requestId, 216, responseError.getCode(), responseError.getMessage(), null);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable error) {
                // Transport failures skip parsing entirely and post a generic 216 error.
                postDefaultError(request.requestId, 216);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest getHotOnlineUsers() {
        EMRequest request = new EMRequest();

        // Takes no arguments. The hot list posts 218, separate from the 204 and 205 used by the
        // other online-user methods.
        Call<OnlineListResponse> call = SocialService.getHotOnlineUsers();
        call.enqueue(new Callback<OnlineListResponse>() {
            @Override
            public void onResponse(Call<OnlineListResponse> call, retrofit2.Response<OnlineListResponse> response) {
                postNoCacheResult(request.requestId, 218, response.body());
            }

            @Override
            public void onFailure(Call<OnlineListResponse> call, Throwable error) {
                postDefaultError(request.requestId, 218);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest getUnlikeReasons(String from, String videoId) {
        EMRequest request = new EMRequest();

        // from and videoId are forwarded in order. The reason list posts 116, separate from
        // dislike's 24, so fetching the choices and submitting a dislike are distinct events.
        Call<GetUnlikeReasonResponse> call = SocialService.getUnlikeReasons(from, videoId);
        call.enqueue(new Callback<GetUnlikeReasonResponse>() {
            @Override
            public void onResponse(Call<GetUnlikeReasonResponse> call, retrofit2.Response<GetUnlikeReasonResponse> response) {
                postNoCacheResult(request.requestId, 116, response.body());
            }

            @Override
            public void onFailure(Call<GetUnlikeReasonResponse> call, Throwable error) {
                postDefaultError(request.requestId, 116);
            }
        });
        return request.attachCall(call);
    }


}
