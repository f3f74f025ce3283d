/*
 * Declares the SDK's social network calls as methods that return EMRequest. They cover paged
 * listings of users, faces and videos; likes, comments and replies keyed by a SocialType plus an
 * item id; collecting and disliking videos; preset, quick and direct messages; profile and author
 * lookups; and voice upload with speech recognition. The interface holds no state and sets no call
 * order of its own.
 */
package com.selvirel.sdk.social.api;

import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialType;
import com.selvirel.sdk.social.model.SendQuickMsgResponseData;

/**
 * Each method only builds and returns an EMRequest; the request itself is sent and answered
 * elsewhere. Argument order differs between methods, so check each signature rather than copying a
 * neighbouring call.
 */
public interface ISocialApi {

    /**
     * lastId is an int here, but a String in the other paged list methods such as
     * getOnlineUsersPage and listVideos.
     */
    EMRequest getFaceList(int page, int pageSize, int lastId);

    EMRequest getOnlineUsersPage(int page, int pageSize, String lastId);

    EMRequest listVideos(int page, int pageSize, String lastId, String authorId);

    /**
     * Takes the same leading arguments as listVideos, with type added last.
     */
    EMRequest listVideosByType(int page, int pageSize, String lastId, String authorId, int type);

    EMRequest uploadVoice(int seconds, String voiceFile);

    EMRequest like(SocialType socialType, String id);

    EMRequest listComments(SocialType socialType, String id, int page, String cmtIdMin);

    /**
     * page comes after commentId here, whereas listComments puts page before cmtIdMin.
     */
    EMRequest listReplies(SocialType socialType, String id, String commentId, int page);

    EMRequest likeComment(SocialType socialType, String id, String commentId, String act, String pvId);

    /**
     * The extended variant below takes the same first eight arguments in the same order, plus
     * inputContent and voiceUrl.
     */
    EMRequest sendComment(SocialType socialType, String id, String comment, String refCommentId, String refMemberId, String replyCommentId, String pvId, int inputType);

    EMRequest sendComment(SocialType socialType, String id, String comment, String refCommentId, String refMemberId, String replyCommentId, String pvId, int inputType, int inputContent, String voiceUrl);

    EMRequest deleteThread(String tid);

    EMRequest useLimitImage(String key, int keyUse);

    EMRequest getPresetMessages(String chatId, long lastTime);

    EMRequest getThreadUserInfo(String uids, Object payload);

    EMRequest cancelCollect(String videoId, String albumId);

    EMRequest sendVideoComment(String videoId, String comment, int inputContent);

    /**
     * collect takes pvId first, while cancelCollect takes only the video and album ids.
     */
    EMRequest collect(String pvId, String videoId, String albumId);

    EMRequest recognizeSpeech(String filePath, String shortSpeechAppKey, String shortSpeechToken, String audioFormat, int sampleRate);

    EMRequest dislike(String from, String pvId, String reason, String videoId, String reportIds);

    /**
     * A SendQuickMsgResponseData object is passed alongside the string arguments.
     */
    EMRequest getQuickMessages(String packageId, String fromUid, String toUid, String content, String key, SendQuickMsgResponseData data);

    EMRequest sendMessage(String reportMsgId, String clientMsgId, String content, String fromUid, String toUid, String type, int isImKeyEnable);

    EMRequest getSpeechToken();

    EMRequest listAuthorVideos(int page, int pageSize, String lastId, String authorId);

    /**
     * Counterpart of like, taking the same SocialType and id arguments.
     */
    EMRequest unlike(SocialType socialType, String id);

    EMRequest getProfileDetail(String profileId);

    EMRequest getAuthorInfo(String authorId, String chatId);

    EMRequest getOnlineUsers();

    EMRequest getKeyByInviteCode(String inviteCode);

    EMRequest setAuthorAct(String authorId, String act);

    EMRequest getSocialKey();

    EMRequest getLimitImage(String key);

    EMRequest getUnlikeReasons(String from, String videoId);

    EMRequest getSocialKeyAlt();

    EMRequest getVideoInfo(String videoId);

    EMRequest getHotOnlineUsers();
}
