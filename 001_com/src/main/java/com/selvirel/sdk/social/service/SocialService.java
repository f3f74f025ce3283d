/*
 * Builds Retrofit calls for social features: likes, favorites, comments and replies, video and
 * author lists, voice upload, speech recognition, chat messages, online-user lists and key and
 * image lookups. Apart from recognizeSpeech, each public method starts from getCommonParams and
 * adds its own fields under the key constants below. It then passes the map through encryptParams
 * (uploadVoice uses signParams instead) and hands the returned map, with a host from UrlConstants,
 * to one method of the shared ISocialService proxy held in InstanceHolder. Where a SocialType is
 * taken, IMAGES selects the profile_id field and a social endpoint, and any other value selects
 * video_id and a video endpoint. No request is executed here; callers run or enqueue the returned
 * Call.
 */
package com.selvirel.sdk.social.service;

import android.text.TextUtils;

import com.selvirel.sdk.BaseQkdHttpService;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.social.SocialType;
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

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * Stateless static facade; getCommonParams, encryptParams and signParams are called unqualified
 * and resolve through the BaseQkdHttpService superclass, so every request shares that class's
 * common fields and processing.
 */
public class SocialService extends BaseQkdHttpService {

    /**
     * Wire names of request fields; changing a value changes the key the server receives, not just
     * a local name.
     */
    private static final String KEY_USE = "key_use";
    private static final String REPORT_MSG_ID = "report_msg_id";
    private static final String CLIENT_MSG_ID = "client_msg_id";
    private static final String CONTENT = "content";
    private static final String FROM_UID = "from_uid";
    private static final String TO_UID = "to_uid";
    private static final String TYPE = "type";
    private static final String UIDS = "uids";
    private static final String LAST_TIME = "last_time";
    private static final String PACKAGE_ID = "package_id";
    private static final String CHAT_ID = "chat_id";
    private static final String IS_IM_KEY_ENABLE = "is_im_key_enable";
    private static final String IM_SEND_WITHOUT_LOGIN = "im_send_without_login";
    private static final String IM_SHOW_DISTANCE = "im_show_distance";
    private static final String REPORT_IDS = "report_ids";
    private static final String VIDEO_ID = "video_id";
    private static final String ALBUM_ID = "album_id";
    private static final String ENTITY_TYPE = "entity_type";
    private static final String FROM = "from";
    private static final String PV_ID = "pv_id";
    private static final String REASON = "reason";
    private static final String PAGE = "page";
    private static final String PAGE_SIZE = "page_size";
    private static final String LAST_ID = "last_id";
    private static final String CMT_ID_MIN = "cmt_id_min";
    private static final String COMMENT = "comment";
    private static final String COMMENT_ID = "comment_id";
    private static final String ACT = "act";
    private static final String REF_COMMENT_ID = "ref_comment_id";
    private static final String REF_MEMBER_ID = "ref_member_id";
    private static final String REPLIED_COMMENT_ID = "replied_comment_id";
    private static final String INPUT_TYPE = "input_type";
    private static final String INPUT_CONTENT = "input_content";
    private static final String VOICE_FILE = "voice_file";
    private static final String VOICE_URL = "voice_url";
    private static final String AUTHOR_ID = "author_id";
    private static final String PROFILE_ID = "profile_id";
    private static final String TID = "tid";
    private static final String INVITE_CODE = "invite_code";
    private static final String KEY = "key";

    /**
     * Fields are put into baseParams before encryptParams runs, because the map that method
     * returns is what the service receives. For example, like(IMAGES, "p7") sends profile_id=p7 to
     * addSocialThumbs, while like(VIDEO, "v7") sends video_id=v7 to addVideoThumbs.
     */
    public static Call<Response> like(SocialType socialType, String id) {
        Map<String, Object> baseParams = getCommonParams();
        Call<Response> call;
        Map<String, Object> params;
        if (socialType == SocialType.IMAGES) {
            baseParams.put(PROFILE_ID, id);
            params = encryptParams(baseParams);
            call = InstanceHolder.service.addSocialThumbs(UrlConstants.API_HOST, params);
        } else {
            baseParams.put(VIDEO_ID, id);
            params = encryptParams(baseParams);
            call = InstanceHolder.service.addVideoThumbs(UrlConstants.API_HOST, params);
        }
        return call;
    }

    /**
     * Mirrors like but targets the cancel endpoints; a null socialType fails the == IMAGES test
     * and so takes the video branch.
     */
    public static Call<Response> unlike(SocialType socialType, String id) {
        Map<String, Object> baseParams = getCommonParams();
        Call<Response> call;
        Map<String, Object> params;
        if (socialType == SocialType.IMAGES) {
            baseParams.put(PROFILE_ID, id);
            params = encryptParams(baseParams);
            call = InstanceHolder.service.cancelSocialThumbs(UrlConstants.API_HOST, params);
        } else {
            baseParams.put(VIDEO_ID, id);
            params = encryptParams(baseParams);
            call = InstanceHolder.service.cancelVideoThumbs(UrlConstants.API_HOST, params);
        }
        return call;
    }

    /**
     * pv_id is left out when empty, while reason and report_ids are always sent, with "" standing
     * in for null or empty. from and video_id go in unchanged, even if null. For example,
     * dislike("feed", null, null, "v1", "3,5") sends from=feed, reason="", video_id=v1 and
     * report_ids=3,5, with no pv_id.
     */
    public static Call<UnlikeResponse> dislike(String from, String pvId, String reason, String videoId, String reportIds) {
        Map<String, Object> baseParams = getCommonParams();
        baseParams.put(FROM, from);
        if (!TextUtils.isEmpty(pvId)) {
            baseParams.put(PV_ID, pvId);
        }
        baseParams.put(REASON, TextUtils.isEmpty(reason) ? "" : reason);
        baseParams.put(VIDEO_ID, videoId);
        baseParams.put(REPORT_IDS, TextUtils.isEmpty(reportIds) ? "" : reportIds);
        Map<String, Object> params = encryptParams(baseParams);
        return InstanceHolder.service.unlikeVideo(UrlConstants.API_HOST, params);
    }

    /**
     * entity_type is derived from albumId alone: 1 when it is null or empty, 2 otherwise. Both id
     * keys are always present, using "" for missing values. For example, collect(null, "v9", "")
     * sends video_id=v9, album_id="" and entity_type=1, while an albumId of "a2" switches
     * entity_type to 2.
     */
    public static Call<Response> collect(String pvId, String videoId, String albumId) {
        Map<String, Object> baseParams = getCommonParams();
        if (!TextUtils.isEmpty(pvId)) {
            baseParams.put(PV_ID, pvId);
        }
        baseParams.put(VIDEO_ID, TextUtils.isEmpty(videoId) ? "" : videoId);
        baseParams.put(ALBUM_ID, TextUtils.isEmpty(albumId) ? "" : albumId);
        baseParams.put(ENTITY_TYPE, TextUtils.isEmpty(albumId) ? 1 : 2);
        Map<String, Object> params = encryptParams(baseParams);
        return InstanceHolder.service.favoriteVideo(UrlConstants.API_HOST, params);
    }

    /**
     * Uses the same album-decides-entity_type rule as collect, so a cancel matches the favorite it
     * undoes; no pv_id is sent here.
     */
    public static Call<Response> cancelCollect(String videoId, String albumId) {
        Map<String, Object> baseParams = getCommonParams();
        baseParams.put(VIDEO_ID, TextUtils.isEmpty(videoId) ? "" : videoId);
        baseParams.put(ALBUM_ID, TextUtils.isEmpty(albumId) ? "" : albumId);
        baseParams.put(ENTITY_TYPE, TextUtils.isEmpty(albumId) ? 1 : 2);
        Map<String, Object> params = encryptParams(baseParams);
        return InstanceHolder.service.cancelFavoriteVideo(UrlConstants.API_HOST, params);
    }

    /**
     * socialType is tested twice: once to pick the id field, and again after encryption to pick
     * the endpoint. Both tests compare against IMAGES, so the field and the endpoint always agree.
     * cmt_id_min is put even when null.
     */
    public static Call<CommentListResponse> listComments(SocialType socialType, String id, int page, String cmtIdMin) {
        Map<String, Object> baseParams = getCommonParams();
        Call<CommentListResponse> call;
        Map<String, Object> params;
        if (socialType == SocialType.IMAGES) {
            baseParams.put(PROFILE_ID, id);
        } else {
            baseParams.put(VIDEO_ID, id);
        }
        baseParams.put(PAGE, page);
        baseParams.put(CMT_ID_MIN, cmtIdMin);
        params = encryptParams(baseParams);
        if (socialType == SocialType.IMAGES) {
            call = InstanceHolder.service.getSocialCommentList(UrlConstants.API_HOST, params);
        } else {
            call = InstanceHolder.service.getCommentList(UrlConstants.API_HOST, params);
        }
        return call;
    }

    /**
     * commentId names the parent comment whose replies are paged; the id field and endpoint follow
     * the same IMAGES-or-video split as listComments.
     */
    public static Call<CommentListResponse> listReplies(SocialType socialType, String id, String commentId, int page) {
        Map<String, Object> baseParams = getCommonParams();
        Call<CommentListResponse> call;
        Map<String, Object> params;
        if (socialType == SocialType.IMAGES) {
            baseParams.put(PROFILE_ID, id);
        } else {
            baseParams.put(VIDEO_ID, id);
        }
        baseParams.put(COMMENT_ID, commentId);
        baseParams.put(PAGE, page);
        params = encryptParams(baseParams);
        if (socialType == SocialType.IMAGES) {
            call = InstanceHolder.service.getSocialCommentReply(UrlConstants.API_HOST, params);
        } else {
            call = InstanceHolder.service.getCommentReply(UrlConstants.API_HOST, params);
        }
        return call;
    }

    /**
     * act is forwarded unchanged and its values are not checked here. pv_id is added only when
     * non-empty, and the endpoint is likeSocialComment for IMAGES, likeComment otherwise.
     */
    public static Call<Response> likeComment(SocialType socialType, String id, String commentId, String act, String pvId) {
        Map<String, Object> baseParams = getCommonParams();
        Call<Response> call;
        Map<String, Object> params;
        if (socialType == SocialType.IMAGES) {
            baseParams.put(PROFILE_ID, id);
        } else {
            baseParams.put(VIDEO_ID, id);
        }
        baseParams.put(COMMENT_ID, commentId);
        baseParams.put(ACT, act);
        if (!TextUtils.isEmpty(pvId)) {
            baseParams.put(PV_ID, pvId);
        }
        params = encryptParams(baseParams);
        if (socialType == SocialType.IMAGES) {
            call = InstanceHolder.service.likeSocialComment(UrlConstants.API_HOST, params);
        } else {
            call = InstanceHolder.service.likeComment(UrlConstants.API_HOST, params);
        }
        return call;
    }

    /**
     * Only the target id, input_type and input_content are always sent. comment, ref_comment_id,
     * ref_member_id, replied_comment_id, pv_id and voice_url are each omitted when null or empty.
     * For example, a voice reply with an empty comment and voiceUrl "u1" carries voice_url=u1 and
     * no comment key.
     */
    public static Call<SendCommentResponse> sendComment(SocialType socialType, String id, String comment, String refCommentId, String refMemberId, String replyCommentId, String pvId, int inputType, int inputContent, String voiceUrl) {
        Map<String, Object> baseParams = getCommonParams();
        Call<SendCommentResponse> call;
        Map<String, Object> params;
        if (socialType == SocialType.IMAGES) {
            baseParams.put(PROFILE_ID, id);
        } else {
            baseParams.put(VIDEO_ID, id);
        }
        if (!TextUtils.isEmpty(comment)) {
            baseParams.put(COMMENT, comment);
        }
        baseParams.put(INPUT_TYPE, inputType);
        baseParams.put(INPUT_CONTENT, inputContent);
        if (!TextUtils.isEmpty(refCommentId)) {
            baseParams.put(REF_COMMENT_ID, refCommentId);
        }
        if (!TextUtils.isEmpty(refMemberId)) {
            baseParams.put(REF_MEMBER_ID, refMemberId);
        }
        if (!TextUtils.isEmpty(replyCommentId)) {
            baseParams.put(REPLIED_COMMENT_ID, replyCommentId);
        }
        if (!TextUtils.isEmpty(pvId)) {
            baseParams.put(PV_ID, pvId);
        }
        if (!TextUtils.isEmpty(voiceUrl)) {
            baseParams.put(VOICE_URL, voiceUrl);
        }
        params = encryptParams(baseParams);
        if (socialType == SocialType.IMAGES) {
            call = InstanceHolder.service.addSocialComment(UrlConstants.API_HOST, params);
        } else {
            call = InstanceHolder.service.addComment(UrlConstants.API_HOST, params);
        }
        return call;
    }

    /**
     * Unlike the other methods, the common params go through signParams with the flags false and
     * true instead of encryptParams. The file part is built only when the path is non-empty and
     * names an existing, readable file. It uses the field name voice_file and the file's own name.
     */
    public static Call<UploadVoiceResponse> uploadVoice(String voiceFile) {
        Map<String, Object> baseParams = getCommonParams();
        Map<String, Object> params = signParams(baseParams, false, true);
        MultipartBody.Part file = null;
        if (!TextUtils.isEmpty(voiceFile)) {
            File tempFile = new File(voiceFile);
            if (tempFile.exists() && tempFile.canRead()) {
                RequestBody reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), tempFile);
                file = MultipartBody.Part.createFormData(VOICE_FILE, tempFile.getName(), reqFile);
            }
        }
        // When no usable file was found, an empty-named, empty-valued part is sent instead, so the
        // service method always receives a non-null part.
        if (file == null) {
            file = MultipartBody.Part.createFormData("", "");
        }
        return InstanceHolder.service.uploadVoice(UrlConstants.API_HOST, params, file);
    }

    /**
     * authorId decides two things: whether author_id is sent, and which endpoint is used
     * (getPlatVideo when present, getVideoList when null or empty). last_id is put even when null.
     */
    public static Call<VideoListResponse> listVideos(int page, int pageSize, String lastId, String authorId) {
        Call<VideoListResponse> call;
        Map<String, Object> params = getCommonParams();
        params.put(PAGE, page);
        params.put(PAGE_SIZE, pageSize);
        params.put(LAST_ID, lastId);
        if (!TextUtils.isEmpty(authorId)) {
            params.put(AUTHOR_ID, authorId);
        }
        params = encryptParams(params);
        if (!TextUtils.isEmpty(authorId)) {
            call = InstanceHolder.service.getPlatVideo(UrlConstants.API_HOST, params);
        } else {
            call = InstanceHolder.service.getVideoList(UrlConstants.API_HOST, params);
        }
        return call;
    }

    /**
     * Every field is put unconditionally, including a null authorId or lastId, and the whole map
     * goes to getSocialList.
     */
    public static Call<VideoListResponse> listVideosByType(int page, int pageSize, String lastId, String authorId, int type) {
        Map<String, Object> params = getCommonParams();
        params.put(PAGE, page);
        params.put(PAGE_SIZE, pageSize);
        params.put(LAST_ID, lastId);
        params.put(AUTHOR_ID, authorId);
        params.put(TYPE, type);
        params = encryptParams(params);
        return InstanceHolder.service.getSocialList(UrlConstants.API_HOST, params);
    }

    /**
     * Same fields as listVideosByType minus type, sent to getPlatList.
     */
    public static Call<VideoListResponse> listAuthorVideos(int page, int pageSize, String lastId, String authorId) {
        Map<String, Object> params = getCommonParams();
        params.put(PAGE, page);
        params.put(PAGE_SIZE, pageSize);
        params.put(LAST_ID, lastId);
        params.put(AUTHOR_ID, authorId);
        params = encryptParams(params);
        return InstanceHolder.service.getPlatList(UrlConstants.API_HOST, params);
    }

    /**
     * input_type is fixed to the string "2" rather than taken from the caller. comment and
     * video_id are put even when null, and the request goes to addFreeComment.
     */
    public static Call<SendCommentResponse> sendVideoComment(String videoId, String comment, int inputContent) {
        Map<String, Object> baseParams = getCommonParams();
        Map<String, Object> params;
        baseParams.put(VIDEO_ID, videoId);
        baseParams.put(COMMENT, comment);
        baseParams.put(INPUT_TYPE, "2");
        baseParams.put(INPUT_CONTENT, inputContent);
        params = encryptParams(baseParams);
        return InstanceHolder.service.addFreeComment(UrlConstants.API_HOST, params);
    }

    /**
     * Skips common params and encryption entirely and targets NLS_GATEWAY_HOST rather than
     * API_HOST. baseParams holds the HTTP header names for the token and content type, and params
     * holds recognition options. The app key, token, format and sample rate all come from the
     * caller.
     */
    public static Call<SpeechResponse> recognizeSpeech(String filePath, String shortSpeechAppKey, String shortSpeechToken, String audioFormat, int sampleRate) {
        HashMap<String, String> baseParams = new HashMap<>();
        baseParams.put("X-NLS-Token", shortSpeechToken);
        baseParams.put("Content-Type", "application/octet-stream");
        Map<String, Object> params = new HashMap<>();
        params.put("appkey", shortSpeechAppKey);
        params.put("format", audioFormat);
        params.put("sample_rate", sampleRate);
        params.put("enable_punctuation_prediction", true);
        params.put("enable_inverse_text_normalization", true);
        RequestBody reqFile = null;
        // new File(null) throws NullPointerException, so filePath must be non-null. When the path
        // is not a readable regular file, reqFile stays null and null is passed as the body.
        File file = new File(filePath);
        if (file.isFile() && file.exists() && file.canRead()) {
            reqFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        }
        return InstanceHolder.service.recognizeSpeech(UrlConstants.NLS_GATEWAY_HOST, baseParams, params, reqFile);
    }

    /**
     * Sends only the common params; the result type is SpeechTokenResponse, fetched from the API
     * host rather than the speech gateway.
     */
    public static Call<SpeechTokenResponse> getSpeechToken() {
        Map<String, Object> baseParams = getCommonParams();
        Map<String, Object> params = encryptParams(baseParams);
        return InstanceHolder.service.getSpeechToken(UrlConstants.API_HOST, params);
    }

    /**
     * last_time goes as a decimal string and only when positive, so 0 or a negative value omits
     * it; for example, 1700 becomes "1700". im_show_distance is read from AbTestManager at build
     * time, so the value sent is whatever that flag holds when this method runs.
     */
    public static Call<GetPresetMsgResponse> getPresetMessages(String chatId, long lastTime) {
        Map<String, Object> baseParams = getCommonParams();
        if (lastTime > 0) {
            baseParams.put(LAST_TIME, String.valueOf(lastTime));
        }
        if (!TextUtils.isEmpty(chatId)) {
            baseParams.put(CHAT_ID, chatId);
        }
        baseParams.put(IM_SHOW_DISTANCE, AbTestManager.getInstance().getImShowDistance());
        Map<String, Object> params = encryptParams(baseParams);
        return InstanceHolder.service.getGuide(UrlConstants.API_HOST, params);
    }

    /**
     * Each caller-supplied string is omitted when null or empty. chat_id is not a parameter but is
     * read from AccountUtil, and only when non-empty there. is_im_key_enable comes from the caller
     * here, while im_send_without_login is read from AbTestManager.
     */
    public static Call<SendMsgResponse> sendMessage(String reportMsgId, String clientMsgId, String content, String fromUid, String toUid, String type, int isImKeyEnable) {
        Map<String, Object> baseParams = getCommonParams();
        if (!TextUtils.isEmpty(reportMsgId)) {
            baseParams.put(REPORT_MSG_ID, reportMsgId);
        }
        if (!TextUtils.isEmpty(clientMsgId)) {
            baseParams.put(CLIENT_MSG_ID, clientMsgId);
        }
        if (!TextUtils.isEmpty(content)) {
            baseParams.put(CONTENT, content);
        }
        if (!TextUtils.isEmpty(fromUid)) {
            baseParams.put(FROM_UID, fromUid);
        }
        if (!TextUtils.isEmpty(toUid)) {
            baseParams.put(TO_UID, toUid);
        }
        if (!TextUtils.isEmpty(type)) {
            baseParams.put(TYPE, type);
        }
        if (!TextUtils.isEmpty(AccountUtil.getInstance().getChatId())) {
            baseParams.put(CHAT_ID, AccountUtil.getInstance().getChatId());
        }
        baseParams.put(IS_IM_KEY_ENABLE, isImKeyEnable);
        baseParams.put(IM_SEND_WITHOUT_LOGIN, AbTestManager.getInstance().getImSendMsgWithoutLogin());
        Map<String, Object> params = encryptParams(baseParams);
        return InstanceHolder.service.sendMsg(UrlConstants.API_HOST, params);
    }

    /**
     * uids is sent as one string exactly as given, with no splitting or validation here;
     * im_show_distance is added from AbTestManager as in getPresetMessages.
     */
    public static Call<GetThreadUserInfoResponse> getThreadUserInfo(String uids) {
        Map<String, Object> baseParams = getCommonParams();
        if (!TextUtils.isEmpty(uids)) {
            baseParams.put(UIDS, uids);
        }
        baseParams.put(IM_SHOW_DISTANCE, AbTestManager.getInstance().getImShowDistance());
        Map<String, Object> params = encryptParams(baseParams);
        return InstanceHolder.service.getChatInfo(UrlConstants.API_HOST, params);
    }

    /**
     * Common params only, sent to getOnlineList.
     */
    public static Call<OnlineListResponse> getOnlineUsers() {
        Map<String, Object> baseParams = getCommonParams();
        Map<String, Object> params = encryptParams(baseParams);
        return InstanceHolder.service.getOnlineList(UrlConstants.API_HOST, params);
    }

    /**
     * Same empty request as getOnlineUsers but sent to getOnlineTab, so the two differ only by
     * endpoint.
     */
    public static Call<OnlineListResponse> getHotOnlineUsers() {
        Map<String, Object> baseParams = getCommonParams();
        Map<String, Object> params = encryptParams(baseParams);
        return InstanceHolder.service.getOnlineTab(UrlConstants.API_HOST, params);
    }

    /**
     * Paged variant sent to getOnlineTabLive; last_id is put even when null.
     */
    public static Call<OnlineListResponse> getOnlineUsersPage(int page, int pageSize, String lastId) {
        Map<String, Object> baseParams = getCommonParams();
        baseParams.put(PAGE, page);
        baseParams.put(PAGE_SIZE, pageSize);
        baseParams.put(LAST_ID, lastId);
        Map<String, Object> params = encryptParams(baseParams);
        return InstanceHolder.service.getOnlineTabLive(UrlConstants.API_HOST, params);
    }

    /**
     * author_id is always put; chat_id comes from the argument here rather than from AccountUtil
     * and is skipped when empty.
     */
    public static Call<SocialAuthorInfoResponse> getAuthorInfo(String authorId, String chatId) {
        Map<String, Object> baseParams = getCommonParams();
        baseParams.put(AUTHOR_ID, authorId);
        if (!TextUtils.isEmpty(chatId)) {
            baseParams.put(CHAT_ID, chatId);
        }
        baseParams.put(IM_SHOW_DISTANCE, AbTestManager.getInstance().getImShowDistance());
        Map<String, Object> params = encryptParams(baseParams);
        return InstanceHolder.service.getSocialAuthorInfo(UrlConstants.API_HOST, params);
    }

    /**
     * Sends author_id and act unchanged to the follow endpoint; act is not checked here.
     */
    public static Call<Response> setAuthorAct(String authorId, String act) {
        Map<String, Object> baseParams = getCommonParams();
        baseParams.put(AUTHOR_ID, authorId);
        baseParams.put(ACT, act);
        Map<String, Object> params = encryptParams(baseParams);
        return InstanceHolder.service.follow(UrlConstants.API_HOST, params);
    }

    /**
     * last_id is an int here, while the other paged methods pass it as a String.
     */
    public static Call<FaceListModel> getFaceList(int page, int pageSize, int lastId) {
        Map<String, Object> baseParams = getCommonParams();
        baseParams.put(PAGE, page);
        baseParams.put(PAGE_SIZE, pageSize);
        baseParams.put(LAST_ID, lastId);
        Map<String, Object> params = encryptParams(baseParams);
        return InstanceHolder.service.getFaceList(UrlConstants.API_HOST, params);
    }

    /**
     * Sends profile_id to getDetail, with the result parsed as DetailModel.
     */
    public static Call<DetailModel> getProfileDetail(String profileId) {
        Map<String, Object> baseParams = getCommonParams();
        baseParams.put(PROFILE_ID, profileId);
        Map<String, Object> params = encryptParams(baseParams);
        return InstanceHolder.service.getDetail(UrlConstants.API_HOST, params);
    }

    /**
     * tid is the only added field, and the service method called is completeWatchTask.
     */
    public static Call<Response> deleteThread(String tid) {
        Map<String, Object> baseParams = getCommonParams();
        baseParams.put(TID, tid);
        Map<String, Object> params = encryptParams(baseParams);
        return InstanceHolder.service.completeWatchTask(UrlConstants.API_HOST, params);
    }

    /**
     * Common params only; the service method is queryWatchTask, with the response parsed as
     * SocialKeyResponse.
     */
    public static Call<SocialKeyResponse> getSocialKey() {
        Map<String, Object> baseParams = getCommonParams();
        Map<String, Object> params = encryptParams(baseParams);
        return InstanceHolder.service.queryWatchTask(UrlConstants.API_HOST, params);
    }

    /**
     * Same request as getSocialKey, differing only in the service method, getBalance, while using
     * the same response type.
     */
    public static Call<SocialKeyResponse> getSocialKeyAlt() {
        Map<String, Object> baseParams = getCommonParams();
        Map<String, Object> params = encryptParams(baseParams);
        return InstanceHolder.service.getBalance(UrlConstants.API_HOST, params);
    }

    /**
     * invite_code is put unchanged, even when null, and sent to bindInviter.
     */
    public static Call<SocialKeyResponse> getKeyByInviteCode(String inviteCode) {
        Map<String, Object> baseParams = getCommonParams();
        baseParams.put(INVITE_CODE, inviteCode);
        Map<String, Object> params = encryptParams(baseParams);
        return InstanceHolder.service.bindInviter(UrlConstants.API_HOST, params);
    }

    /**
     * key is always put, even when null; chat_id comes from AccountUtil and is added only when
     * non-empty.
     */
    public static Call<SocialLimitImgResponse> getLimitImage(String key) {
        Map<String, Object> baseParams = getCommonParams();
        baseParams.put(KEY, key);
        if (!TextUtils.isEmpty(AccountUtil.getInstance().getChatId())) {
            baseParams.put(CHAT_ID, AccountUtil.getInstance().getChatId());
        }
        Map<String, Object> params = encryptParams(baseParams);
        return InstanceHolder.service.getSnapshotStatus(UrlConstants.API_HOST, params);
    }

    /**
     * key_use is converted to its decimal string, so 1 is sent as "1". is_im_key_enable comes from
     * AbTestManager here, not from the caller as in sendMessage.
     */
    public static Call<SocialLimitImgResponse> useLimitImage(String key, int keyUse) {
        Map<String, Object> baseParams = getCommonParams();
        baseParams.put(KEY, key);
        baseParams.put(KEY_USE, String.valueOf(keyUse));
        if (!TextUtils.isEmpty(AccountUtil.getInstance().getChatId())) {
            baseParams.put(CHAT_ID, AccountUtil.getInstance().getChatId());
        }
        baseParams.put(IS_IM_KEY_ENABLE, AbTestManager.getInstance().getImKeyEnable());
        Map<String, Object> params = encryptParams(baseParams);
        return InstanceHolder.service.getSnapshot(UrlConstants.API_HOST, params);
    }

    /**
     * Every caller-supplied field is optional and dropped when null or empty. chat_id and
     * is_im_key_enable are filled from AccountUtil and AbTestManager, matching useLimitImage.
     */
    public static Call<GetQuickMsgResponse> getQuickMessages(String fromUid, String toUid, String content, String key, String packageId) {
        Map<String, Object> baseParams = getCommonParams();
        if (!TextUtils.isEmpty(content)) {
            baseParams.put(CONTENT, content);
        }
        if (!TextUtils.isEmpty(toUid)) {
            baseParams.put(TO_UID, toUid);
        }
        if (!TextUtils.isEmpty(fromUid)) {
            baseParams.put(FROM_UID, fromUid);
        }
        if (!TextUtils.isEmpty(key)) {
            baseParams.put(KEY, key);
        }
        if (!TextUtils.isEmpty(packageId)) {
            baseParams.put(PACKAGE_ID, packageId);
        }
        if (!TextUtils.isEmpty(AccountUtil.getInstance().getChatId())) {
            baseParams.put(CHAT_ID, AccountUtil.getInstance().getChatId());
        }
        baseParams.put(IS_IM_KEY_ENABLE, AbTestManager.getInstance().getImKeyEnable());
        Map<String, Object> params = encryptParams(baseParams);
        return InstanceHolder.service.getQuickReply(UrlConstants.API_HOST, params);
    }

    /**
     * The response type is String rather than a model class, so nothing in this class describes
     * the shape of the result.
     */
    public static Call<String> getVideoInfo(String videoId) {
        Map<String, Object> baseParams = getCommonParams();
        baseParams.put(VIDEO_ID, videoId);
        Map<String, Object> params = encryptParams(baseParams);
        return InstanceHolder.service.getVideoDetail(UrlConstants.API_HOST, params);
    }

    /**
     * Only video_id is added to the common params before the request goes to getDislike.
     */
    public static Call<GetUnlikeReasonResponse> getUnlikeReasons(String from, String videoId) {
        Map<String, Object> baseParams = getCommonParams();
        baseParams.put(VIDEO_ID, videoId);
        Map<String, Object> params = encryptParams(baseParams);
        return InstanceHolder.service.getDislike(UrlConstants.API_HOST, params);
    }

    /**
     * Holder idiom: the JVM initializes this nested class once, on first access to service, so
     * every method shares one Retrofit proxy. It is created from HttpConnector's Retrofit instance
     * at that moment rather than at class load of SocialService.
     */
    private static class InstanceHolder {
        private static final ISocialService service =
                HttpConnector.InstanceHolder.retrofit.create(ISocialService.class);
    }
}
