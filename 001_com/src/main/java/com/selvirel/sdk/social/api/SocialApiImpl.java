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

public class SocialApiImpl extends BaseApi implements ISocialApi {

    /**
     * Every event the base class creates for this API comes from createEvent, so a subclass can
     * override that one method to supply its own SocialEvent type.
     */
    @Override
    protected BaseNetworkEvent newEvent() {
        return createEvent();
    }

    /**
     * Overridable factory. It returns a new SocialEvent on each call and holds no shared instance.
     */
    protected SocialEvent createEvent() {
        return new SocialEvent();
    }

    @Override
    public EMRequest requestSocialChannel(SocialType type, String action) {
        EMRequest request = new EMRequest();

        // Each request method follows one pattern: build an EMRequest, enqueue the call, and post
        // one event keyed by request id and a fixed event type. That type is 22 here, on both
        // success and failure.
        Call<Response> call = SocialService.like(type, action);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // The body may be absent for a non-success HTTP status; it is passed on as is for
                // the posting method to handle.
                postNoCacheResult(request.requestId, 22, response.body());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable error) {
                postDefaultError(request.requestId, 22);
            }
        });
        // The call is attached to the request before it is returned. Callbacks can still run after
        // this point, since enqueue is asynchronous.
        return request.attachCall(call);
    }

    @Override
    public EMRequest requestPresetMessageBySocial(SocialType type, String action) {
        EMRequest request = new EMRequest();

        Call<Response> call = SocialService.unlike(type, action);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // Success and failure both use event type 23. Keep the two numbers equal if either
                // changes.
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
    public EMRequest requestChatSendText(String action, String id, String content, String category,
            String type) {
        EMRequest request = new EMRequest();

        Call<UnlikeResponse> call = SocialService.dislike(action, id, content, category, type);
        call.enqueue(new Callback<UnlikeResponse>() {
            @Override
            public void onResponse(Call<UnlikeResponse> call, retrofit2.Response<UnlikeResponse> response) {
                // Event type 24 appears on both callbacks of this request.
                postNoCacheResult(request.requestId, 24, response.body());
            }

            @Override
            public void onFailure(Call<UnlikeResponse> call, Throwable error) {
                postDefaultError(request.requestId, 24);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest requestChatByUserAndKey(String userId, String key, String value) {
        EMRequest request = new EMRequest();

        Call<Response> call = SocialService.collect(userId, key, value);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // Event type 25 is used for both outcomes.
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
    public EMRequest requestChatByUser(String userId, String key) {
        EMRequest request = new EMRequest();

        Call<Response> call = SocialService.cancelCollect(userId, key);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // Event type 26 is used for both outcomes.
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
    public EMRequest requestSocialChannelWithCount(SocialType type, String id, int page,
            String count) {
        EMRequest request = new EMRequest();

        Call<CommentListResponse> call = SocialService.listComments(type, id, page, count);
        call.enqueue(new Callback<CommentListResponse>() {
            @Override
            public void onResponse(Call<CommentListResponse> call, retrofit2.Response<CommentListResponse> response) {
                // Comment lists report as 3 and reply lists below as 4. Listeners distinguish them
                // only by these numbers.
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
    public EMRequest requestSocialChannelWithStatus(SocialType type, String id, String key, int page) {
        EMRequest request = new EMRequest();

        Call<CommentListResponse> call = SocialService.listReplies(type, id, key, page);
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
    public EMRequest requestSocialChatMessage(SocialType type, String id, String key, String page,
            String count) {
        EMRequest request = new EMRequest();

        Call<Response> call = SocialService.likeComment(type, id, key, page, count);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // Event type 6 is used for both outcomes of this comment like request.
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
    public EMRequest requestSocialChatSend(SocialType type, String id, String key, String userId,
            String action, String value, String content, int page) {
        // This is the short form of the extended send. Subtype 0 and a null extra are passed
        // through unchanged, and both forms report under event type 5.
        return requestSocialChatSendExtended(type, id, key, userId, action, value, content,
                page, 0, null);
    }

    @Override
    public EMRequest requestSocialChatSendExtended(SocialType type, String id, String key, String userId,
            String action, String value, String content, int page, int subtype, String extra) {
        EMRequest request = new EMRequest();

        // All ten arguments are forwarded in the same order the extended method takes them.
        // Reordering the parameters there must be matched here.
        Call<SendCommentResponse> call = SocialService.sendComment(type, id, key, userId, action,
                value, content, page, subtype, extra);
        call.enqueue(new Callback<SendCommentResponse>() {
            @Override
            public void onResponse(Call<SendCommentResponse> call, retrofit2.Response<SendCommentResponse> response) {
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
    public EMRequest requestUserInfo(int page, final String id) {
        EMRequest request = new EMRequest();

        Call<UploadVoiceResponse> call = SocialService.uploadVoice(id);
        call.enqueue(new Callback<UploadVoiceResponse>() {
            @Override
            public void onResponse(Call<UploadVoiceResponse> call, retrofit2.Response<UploadVoiceResponse> response) {
                // The page argument is handed back with the result so the caller can match this
                // response to the page it asked for. A failure carries no page.
                postResult(request.requestId, 32, response.body(), page);
            }

            @Override
            public void onFailure(Call<UploadVoiceResponse> call, Throwable error) {
                postDefaultError(request.requestId, 32);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest requestChatByUserPage(String id, String page, int key) {
        EMRequest request = new EMRequest();

        Call<SendCommentResponse> call = SocialService.sendVideoComment(id, page, key);
        call.enqueue(new Callback<SendCommentResponse>() {
            @Override
            public void onResponse(Call<SendCommentResponse> call, retrofit2.Response<SendCommentResponse> response) {
                // This video comment send reports as 31, not 5 like the other comment sends.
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
    public EMRequest requestChatSendMessage(String category, String id, String value, String content,
            int page) {
        EMRequest request = new EMRequest();

        Call<SpeechResponse> call = SocialService.recognizeSpeech(category, id, value, content, page);
        call.enqueue(new Callback<SpeechResponse>() {
            @Override
            public void onResponse(Call<SpeechResponse> call, retrofit2.Response<SpeechResponse> response) {
                // Speech recognition results report as 27.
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
    public EMRequest requestPresetMessages() {
        EMRequest request = new EMRequest();

        Call<SpeechTokenResponse> call = SocialService.getSpeechToken();
        call.enqueue(new Callback<SpeechTokenResponse>() {
            @Override
            public void onResponse(Call<SpeechTokenResponse> call, retrofit2.Response<SpeechTokenResponse> response) {
                // The speech token request reports as 28.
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
    public EMRequest requestUserReport(int page, int limit, String category, String value) {
        EMRequest request = new EMRequest();

        Call<VideoListResponse> call = SocialService.listVideos(page, limit, category, value);
        call.enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call, retrofit2.Response<VideoListResponse> response) {
                // Event type 200 is shared with requestUserMessage. Listeners cannot tell the two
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
    public EMRequest requestUserMessage(int page, int limit, String category, String value,
            int key) {
        EMRequest request = new EMRequest();

        Call<VideoListResponse> call = SocialService.listVideosByType(page, limit, category, value,
                key);
        call.enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call, retrofit2.Response<VideoListResponse> response) {
                // Same event type 200 as requestUserReport. Match on request id when both may be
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
    public EMRequest requestPresetMessagesByType(int page, int limit, String category,
            String value) {
        EMRequest request = new EMRequest();

        Call<VideoListResponse> call = SocialService.listAuthorVideos(page, limit, category, value);
        call.enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call, retrofit2.Response<VideoListResponse> response) {
                // This author list reports as 217 rather than the 200 used by the other video
                // lists.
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
    public EMRequest requestChatSince(String id, long page) {
        EMRequest request = new EMRequest();

        Call<GetPresetMsgResponse> call = SocialService.getPresetMessages(id, page);
        call.enqueue(new Callback<GetPresetMsgResponse>() {
            @Override
            public void onResponse(Call<GetPresetMsgResponse> call, retrofit2.Response<GetPresetMsgResponse> response) {
                // The long page value is passed to the service without narrowing.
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
    public EMRequest requestSendMessageWithType(String id, final String value, String key, String count,
            String content, String id2, int type) {
        EMRequest request = new EMRequest();

        Call<SendMsgResponse> call = SocialService.sendMessage(id, value, key, count, content, id2, type);
        call.enqueue(new Callback<SendMsgResponse>() {
            @Override
            public void onResponse(Call<SendMsgResponse> call, retrofit2.Response<SendMsgResponse> response) {
                // The value is echoed with the result, and also with the error below. A caller
                // with several sends in flight can then tell which one finished.
                postResult(request.requestId, 35, response.body(), value);
            }

            @Override
            public void onFailure(Call<SendMsgResponse> call, Throwable error) {
                // Failures post the same extra as success, so the caller's bookkeeping for this
                // value can be cleared on either outcome.
                postErrorWithExtra(request.requestId, 35, value);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest requestChatPayload(String id, final Object payload) {
        EMRequest request = new EMRequest();

        Call<GetThreadUserInfoResponse> call = SocialService.getThreadUserInfo(id);
        call.enqueue(new Callback<GetThreadUserInfoResponse>() {
            @Override
            public void onResponse(Call<GetThreadUserInfoResponse> call, retrofit2.Response<GetThreadUserInfoResponse> response) {
                // The caller-supplied payload travels back untouched on both paths. It is held by
                // the callback until the call completes.
                postResult(request.requestId, 36, response.body(), payload);
            }

            @Override
            public void onFailure(Call<GetThreadUserInfoResponse> call, Throwable error) {
                // This error path keeps the payload, unlike the default error used by most
                // requests here.
                postErrorWithExtra(request.requestId, 36, payload);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest requestQuickMessages() {
        EMRequest request = new EMRequest();

        Call<OnlineListResponse> call = SocialService.getOnlineUsers();
        call.enqueue(new Callback<OnlineListResponse>() {
            @Override
            public void onResponse(Call<OnlineListResponse> call, retrofit2.Response<OnlineListResponse> response) {
                // Online-user requests report under 204, 205 and 218 for the plain, paged and hot
                // lists respectively.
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
    public EMRequest requestDeleteChatByUser(String id, String page) {
        EMRequest request = new EMRequest();

        Call<SocialAuthorInfoResponse> call = SocialService.getAuthorInfo(id, page);
        call.enqueue(new Callback<SocialAuthorInfoResponse>() {
            @Override
            public void onResponse(Call<SocialAuthorInfoResponse> call, retrofit2.Response<SocialAuthorInfoResponse> response) {
                // Author info reports as 201.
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
    public EMRequest requestQuickMessageByUserAndKey(String id, String key) {
        EMRequest request = new EMRequest();

        // "add" and the opposite action report under different event types
        final int subscribe = TextUtils.equals(key, "add") ? 202 : 203;
        // The event type is fixed before the call is enqueued. Any key other than exactly "add",
        // including null, reports as 203 on both success and failure.
        Call<Response> call = SocialService.setAuthorAct(id, key);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                postNoCacheResult(request.requestId, subscribe, response.body());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable error) {
                postDefaultError(request.requestId, subscribe);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest requestUserAction(int page, int limit, String id) {
        EMRequest request = new EMRequest();

        Call<OnlineListResponse> call = SocialService.getOnlineUsersPage(page, limit, id);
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

    @Override
    public EMRequest requestUserStatus(final int limit, int page, int key) {
        EMRequest request = new EMRequest();

        // event type depends on whether the second argument is positive
        final int result = page > 0 ? 300 : 301;
        // Both callbacks reuse the event type chosen above. A page of 0 or below reports as 301,
        // so a caller can tell a first load from a later page by event type alone.
        Call<FaceListModel> call = SocialService.getFaceList(limit, page, key);
        call.enqueue(new Callback<FaceListModel>() {
            @Override
            public void onResponse(Call<FaceListModel> call, retrofit2.Response<FaceListModel> response) {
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
    public EMRequest requestDeleteChat(String page) {
        EMRequest request = new EMRequest();

        Call<DetailModel> call = SocialService.getProfileDetail(page);
        call.enqueue(new Callback<DetailModel>() {
            @Override
            public void onResponse(Call<DetailModel> call, retrofit2.Response<DetailModel> response) {
                // Profile detail reports as 302, next to the 300 and 301 used by the face list.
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
    public EMRequest requestChatList(String page) {
        EMRequest request = new EMRequest();

        Call<Response> call = SocialService.deleteThread(page);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // Thread deletion reports as 208.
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
    public EMRequest requestSpeechToken() {
        EMRequest request = new EMRequest();

        Call<SocialKeyResponse> call = SocialService.getSocialKey();
        call.enqueue(new Callback<SocialKeyResponse>() {
            @Override
            public void onResponse(Call<SocialKeyResponse> call, retrofit2.Response<SocialKeyResponse> response) {
                // Event type 209 tells this key response apart from the 210 and 211 that return
                // the same model.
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
    public EMRequest requestBlockList() {
        EMRequest request = new EMRequest();

        Call<SocialKeyResponse> call = SocialService.getSocialKeyAlt();
        call.enqueue(new Callback<SocialKeyResponse>() {
            @Override
            public void onResponse(Call<SocialKeyResponse> call, retrofit2.Response<SocialKeyResponse> response) {
                // This alternate key request posts 211, separate from 209 used by
                // requestSpeechToken, even though both return a SocialKeyResponse.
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
    public EMRequest requestQuickMessageByUser(String id) {
        EMRequest request = new EMRequest();

        Call<SocialKeyResponse> call = SocialService.getKeyByInviteCode(id);
        call.enqueue(new Callback<SocialKeyResponse>() {
            @Override
            public void onResponse(Call<SocialKeyResponse> call, retrofit2.Response<SocialKeyResponse> response) {
                // Invite-code lookups report as 210.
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
    public EMRequest requestSpeechTokenByUser(String key) {
        EMRequest request = new EMRequest();

        Call<SocialLimitImgResponse> call = SocialService.getLimitImage(key);
        call.enqueue(new Callback<SocialLimitImgResponse>() {
            @Override
            public void onResponse(Call<SocialLimitImgResponse> call, retrofit2.Response<SocialLimitImgResponse> response) {
                // Fetching the limit image reports as 212, and using it below reports as 213.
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
    public EMRequest requestChatListPage(String key, int page) {
        EMRequest request = new EMRequest();

        Call<SocialLimitImgResponse> call = SocialService.useLimitImage(key, page);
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
    public EMRequest requestSendQuickMessage(String id, String value, String content, String id2,
            String msgType, final SendQuickMsgResponseData page) {
        EMRequest request = new EMRequest();

        // The arguments are forwarded in a different order than this method receives them: id
        // moves to the last position.
        Call<GetQuickMsgResponse> call = SocialService.getQuickMessages(value, content, id2, msgType, id);
        call.enqueue(new Callback<GetQuickMsgResponse>() {
            @Override
            public void onResponse(Call<GetQuickMsgResponse> call,
                    retrofit2.Response<GetQuickMsgResponse> response) {
                // The response data object passed in as page is returned with the result and with
                // the error. Callers get back the same reference they supplied.
                postResult(request.requestId, 214, response.body(), page);
            }

            @Override
            public void onFailure(Call<GetQuickMsgResponse> call, Throwable error) {
                // The error path also returns the supplied page object.
                postErrorWithExtra(request.requestId, 214, page);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest requestBlockByUser(final String id) {
        EMRequest request = new EMRequest();
        // The call is typed as Call<String>, unlike the other requests, so the JSON shape can be
        // decided below instead of by the converter.
        Call<String> call = SocialService.getVideoInfo(id);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                String body = response.body();
                // the raw body is either a video item or a plain error response
                try {
                    // The body arrives as a raw string, so it is parsed by hand here. A successful
                    // parse into a video item is posted as the result under event type 216.
                    // Otherwise the same text is parsed a second time as a plain Response for its
                    // code and message.
                    VideoItemResponse responsePer = JsonUtil.fromJson(body, VideoItemResponse.class);
                    if (responsePer != null) {
                        postNoCacheResult(request.requestId, 216, responsePer);
                    } else {
                        Response result = JsonUtil.fromJson(body, Response.class);
                        // Neither shape matched, so the generic error is posted under 216. A
                        // caller therefore always gets exactly one event for this request id on
                        // this path.
                        if (result == null) {
                            postDefaultError(request.requestId, 216);
                        } else {
                            // A server error body yields an error event carrying the server's own
                            // code and message rather than the default error.
                            postErrorEvent(request.requestId, 216, result.getCode(), result.getMessage(), null);
                        }
                    }
                } catch (Throwable e) {
                    // If the video-item parse throws, the same body is tried again as a plain
                    // Response. Even malformed input then ends in an error event for 216 instead
                    // of escaping the callback.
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
                // A transport failure takes the same default-error path as a body that parses as
                // neither shape.
                postDefaultError(request.requestId, 216);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest requestFollowList() {
        EMRequest request = new EMRequest();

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
    public EMRequest requestSpeechTokenByUserAndKey(String message, String key) {
        EMRequest request = new EMRequest();

        Call<GetUnlikeReasonResponse> call = SocialService.getUnlikeReasons(message, key);
        call.enqueue(new Callback<GetUnlikeReasonResponse>() {
            @Override
            public void onResponse(Call<GetUnlikeReasonResponse> call, retrofit2.Response<GetUnlikeReasonResponse> response) {
                // Unlike reasons report as 116.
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
