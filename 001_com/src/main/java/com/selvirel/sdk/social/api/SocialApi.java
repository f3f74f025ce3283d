/*
 * Maps each social screen action to a SocialService call and hands it to the inherited enqueue,
 * together with the event type number its answer is posted under. Several methods only forward to
 * another method, so both names give the same request and the same type. Some methods pick the
 * type from their arguments, such as IMAGES posts versus all others, or the "add" act versus any
 * other act. The album detail is enqueued with VideoEvent.class, and the video detail is handed
 * entirely to the shared video API. Every method returns the EMRequest it gets back and keeps no
 * state of its own.
 */
package com.selvirel.sdk.social.api;

import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialType;
import com.selvirel.sdk.social.model.SendQuickMsgResponseData;
import com.selvirel.sdk.social.service.SocialService;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.service.VideoService;

/**
 * The social requests under the names the screens call them by. SocialEvent types: 3 comments,
 * 4 replies, 5 comment sent, 6 comment liked, 22/23 video liked/unliked, 206/207 post
 * liked/unliked, 25/26 favourite added/removed, 27 speech, 28 speech token, 32 voice upload, 116 dislike reasons,
 * 200/217 video lists (video and album details come as VideoEvent 3 / 7), 201 author, 202/203 followed/unfollowed, 204/205/218 online lists,
 * 34 preset messages, 35 message sent, 36 thread users, 209-214 keys and read-once pictures.
 */
public class SocialApi extends SocialApiImpl {

    /**
     * Image posts are answered as 206 and every other SocialType as 22. A null type also gives 22,
     * because the comparison with IMAGES is false.
     */
    public EMRequest like(SocialType type, String id) {
        return enqueue(SocialService.like(type, id), type == SocialType.IMAGES ? 206 : 22);
    }

    /**
     * Mirrors like: IMAGES gives 207 and every other type, null included, gives 23.
     */
    public EMRequest unlike(SocialType type, String id) {
        return enqueue(SocialService.unlike(type, id), type == SocialType.IMAGES ? 207 : 23);
    }

    /**
     * Forwards to like, so it makes the same type choice between 206 and 22.
     */
    public EMRequest addThumbs(SocialType type, String id) {
        return like(type, id);
    }

    /**
     * Forwards to unlike, so it yields 207 or 23 in the same way.
     */
    public EMRequest removeThumbs(SocialType type, String id) {
        return unlike(type, id);
    }

    /**
     * Adding a favourite sends pvId along with the video and album ids and is answered as 25.
     * addFavorite forwards here.
     */
    public EMRequest collect(String pvId, String videoId, String albumId) {
        return enqueue(SocialService.collect(pvId, videoId, albumId), 25);
    }

    public EMRequest addFavorite(String pvId, String videoId, String albumId) {
        return collect(pvId, videoId, albumId);
    }

    /**
     * Unlike collect, this takes no pvId. It is answered as 26, and removeFavorite forwards here.
     */
    public EMRequest cancelCollect(String videoId, String albumId) {
        return enqueue(SocialService.cancelCollect(videoId, albumId), 26);
    }

    public EMRequest removeFavorite(String videoId, String albumId) {
        return cancelCollect(videoId, albumId);
    }

    /**
     * Sends SocialService.dislike under type 24. reportAction sends the identical call with the
     * identical type, so a listener cannot tell the two apart by type alone.
     */
    public EMRequest dislikeVideo(String from, String pvId, String reason, String videoId, String reportIds) {
        return enqueue(SocialService.dislike(from, pvId, reason, videoId, reportIds), 24);
    }

    /**
     * Fetches the dislike reasons for one video and is answered as 116.
     */
    public EMRequest getUnlikeReason(String from, String videoId) {
        return enqueue(SocialService.getUnlikeReasons(from, videoId), 116);
    }

    /**
     * Both page and cmtIdMin go to the service unchanged. The answer is type 3 for every
     * SocialType.
     */
    public EMRequest getComments(SocialType type, String id, int page, String cmtIdMin) {
        return enqueue(SocialService.listComments(type, id, page, cmtIdMin), 3);
    }

    /**
     * Lists the replies under one commentId, answered as 4.
     */
    public EMRequest getCommentReplyList(SocialType type, String id, String commentId, int page) {
        return enqueue(SocialService.listReplies(type, id, commentId, page), 4);
    }

    /**
     * All ten arguments reach SocialService.sendComment in the same order, so any new parameter
     * has to be threaded through both. The answer is type 5.
     */
    public EMRequest sendComment(SocialType type, String id, String comment, String refCommentId, String refMemberId,
                                 String replyCommentId, String pvId, int inputType, int inputContent, String voiceUrl) {
        return enqueue(SocialService.sendComment(type, id, comment, refCommentId, refMemberId, replyCommentId, pvId,
                inputType, inputContent, voiceUrl), 5);
    }

    /**
     * Although it is named as a reply, it takes only a video id and uses sendVideoComment under
     * type 31, not the type 5 of sendComment.
     */
    public EMRequest replyComment(String videoId, String comment, int inputContent) {
        return enqueue(SocialService.sendVideoComment(videoId, comment, inputContent), 31);
    }

    /**
     * act is passed through unchanged, and the answer is type 6 whatever act holds. thumbsUp
     * forwards here.
     */
    public EMRequest likeComment(SocialType type, String id, String commentId, String act, String pvId) {
        return enqueue(SocialService.likeComment(type, id, commentId, act, pvId), 6);
    }

    public EMRequest thumbsUp(SocialType type, String id, String commentId, String act, String pvId) {
        return likeComment(type, id, commentId, act, pvId);
    }

    public EMRequest reportAction(String from, String pvId, String reason, String videoId, String reportIds) {
        return enqueue(SocialService.dislike(from, pvId, reason, videoId, reportIds), 24);
    }

    /** Answered as VideoEvent 3 (see VideoApi.fetchVideoDetail). */
    public EMRequest requestVideoDetail(String pvId, String videoId, String albumId) {
        // pvId and albumId are ignored. The shared video API is asked for videoId with 0 as its
        // second argument, so this class's enqueue is never involved.
        return com.selvirel.sdk.QkdApi.getVideoApi().fetchVideoDetail(videoId, 0);
    }

    /** Answered as VideoEvent 7 with the album (its play list). */
    public EMRequest requestAlbumDetail(String videoId, String albumId) {
        // The extra null and VideoEvent.class make enqueue post type 7 as a VideoEvent, so it
        // reaches video listeners.
        return enqueue(VideoService.getAlbumDetail(videoId, albumId, 0), 7, null, VideoEvent.class);
    }

    /**
     * This general list is answered as 217. The author-works list and the favourite list both use
     * 200, so a 200 answer alone does not show which of those two was asked for.
     */
    public EMRequest getSocialVideoList(int page, int pageSize, String lastId, String authorId) {
        return enqueue(SocialService.listVideos(page, pageSize, lastId, authorId), 217);
    }

    public EMRequest getWorksVideoList(int page, int pageSize, String lastId, String authorId) {
        return enqueue(SocialService.listAuthorVideos(page, pageSize, lastId, authorId), 200);
    }

    /**
     * type goes to listVideosByType, while the event type stays 200.
     */
    public EMRequest getFavoriteVideoList(int page, int pageSize, String lastId, String authorId, int type) {
        return enqueue(SocialService.listVideosByType(page, pageSize, lastId, authorId, type), 200);
    }

    public EMRequest getAuthorInfo(String authorId, String chatId) {
        return enqueue(SocialService.getAuthorInfo(authorId, chatId), 201);
    }

    /** act "add" follows (202), anything else unfollows (203), as the social presenters and SocialApiImpl read them. */
    public EMRequest follow(String authorId, String act) {
        // Only the exact string "add" gives 202. null, "Add" or any other value gives 203, and the
        // act string is always sent unchanged.
        return enqueue(SocialService.setAuthorAct(authorId, act), "add".equals(act) ? 202 : 203);
    }

    public EMRequest changeFollow(String authorId, String act) {
        return follow(authorId, act);
    }

    /**
     * The paged online list is answered as 205, the unpaged one as 204, and the hot list as 218.
     */
    public EMRequest getOnlineList(int page, int pageSize, String lastId) {
        return enqueue(SocialService.getOnlineUsersPage(page, pageSize, lastId), 205);
    }

    public EMRequest getOnlineAuthors() {
        return enqueue(SocialService.getOnlineUsers(), 204);
    }

    public EMRequest getContactOnlineList() {
        return enqueue(SocialService.getHotOnlineUsers(), 218);
    }

    /**
     * ext is handed to enqueue together with type 36, alongside the uids string.
     */
    public EMRequest getThreadUserInfo(String uids, Object ext) {
        return enqueue(SocialService.getThreadUserInfo(uids), 36, ext);
    }

    public EMRequest getPresetMsgs(String chatId, long lastTime) {
        return enqueue(SocialService.getPresetMessages(chatId, lastTime), 34);
    }

    /**
     * clientMsgId goes both into the message request and, as the extra value, to enqueue with type
     * 35.
     */
    public EMRequest sendMsg(String reportMsgId, String clientMsgId, String content, String fromUid, String toUid, String type, int isImKeyEnable) {
        return enqueue(SocialService.sendMessage(reportMsgId, clientMsgId, content, fromUid, toUid, type, isImKeyEnable), 35, clientMsgId);
    }

    /**
     * chatId comes first here but is passed last to getQuickMessages. data is handed to enqueue as
     * the extra value with type 214.
     */
    public EMRequest sendQuickMsg(String chatId, String fromUid, String toUid, String ext, String antiCheating, SendQuickMsgResponseData data) {
        return enqueue(SocialService.getQuickMessages(fromUid, toUid, ext, antiCheating, chatId), 214, data);
    }

    /**
     * Each key request has its own type: count 209, invite code 210, key task 211.
     */
    public EMRequest getKeyCount() {
        return enqueue(SocialService.getSocialKey(), 209);
    }

    public EMRequest bindInviter(String inviteCode) {
        return enqueue(SocialService.getKeyByInviteCode(inviteCode), 210);
    }

    public EMRequest getKeyTask() {
        return enqueue(SocialService.getSocialKeyAlt(), 211);
    }

    /**
     * Sends SocialService.deleteThread with the task id and is answered as 215.
     */
    public EMRequest completeKeyTask(String taskId) {
        return enqueue(SocialService.deleteThread(taskId), 215);
    }

    /**
     * The picture info is answered as 212. Loading it with keyUse is answered as 213.
     */
    public EMRequest getLimitImgInfo(String key) {
        return enqueue(SocialService.getLimitImage(key), 212);
    }

    public EMRequest loadLimitImg(String key, int keyUse) {
        return enqueue(SocialService.useLimitImage(key, keyUse), 213);
    }

    /**
     * The token request is answered as 28. recognizeSpeech, answered as 27, takes a token as one
     * of its arguments.
     */
    public EMRequest getSpeechToken() {
        return enqueue(SocialService.getSpeechToken(), 28);
    }

    /**
     * path, appKey, token, format and sampleRate all go to the service unchanged.
     */
    public EMRequest recognizeSpeech(String path, String appKey, String token, String format, int sampleRate) {
        return enqueue(SocialService.recognizeSpeech(path, appKey, token, format, sampleRate), 27);
    }

    /**
     * seconds is not part of the upload. Only path is sent, and seconds travels as the extra value
     * handed to enqueue with type 32.
     */
    public EMRequest uploadVoice(int seconds, String path) {
        return enqueue(SocialService.uploadVoice(path), 32, seconds);
    }
}
