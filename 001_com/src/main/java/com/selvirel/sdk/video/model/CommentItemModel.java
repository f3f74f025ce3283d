/*
 * Holds one comment row for a multi-type list adapter; Gson fills the server fields, and callers
 * set the display-only ones (type, cache flags, play state, web URL, item type). getItemType picks
 * the row layout: voice whenever both id and voiceUrl are present, and otherwise the stored
 * itemType. The two turnCommentMOdel methods build new instances, one by copying another comment
 * and one from a just-posted CommentInfo, filling in defaults for the counts and the author.
 * CommentMember is an inner class, so creating one needs an enclosing CommentItemModel.
 */
package com.selvirel.sdk.video.model;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.UserModel;

import java.io.Serializable;

public class CommentItemModel implements MultiItemEntity,Serializable {
    /**
     * Values returned by getItemType; COMMENT_TYPE_VOICE is chosen by getItemType itself, whatever
     * setItemType stored.
     */
    public static final int COMMENT_TYPE_LIST = 1;
    public static final int COMMENT_TYPE_WEB = 2;
    public static final int COMMENT_TYPE_NO_DATA = 3;
    public static final int COMMENT_TYPE_VOICE = 4;

    public String getId() {
        return id;
    }

    public String getReplayCommentId() {
        return replayCommentId;
    }

    public String getComment() {
        return comment;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public String getReplyNum() {
        return replyNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public CommentMember getMember() {
        return member;
    }

    public String getCreatAt() {
        return creatAt;
    }

    public int getHasLike() {
        return hasLike;
    }

    /**
     * Only the exact value 1 means liked; the default 0 and any other value read as not liked.
     */
    public boolean hasLike() {
        return hasLike == 1;
    }

    @SerializedName("id")
    private String id;
    @SerializedName("reply_comment_id")
    private String replayCommentId;

    @SerializedName("comment")
    private String comment;
    /**
     * Counts are kept as the strings the server sends, not as numbers.
     */
    @SerializedName("like_num")
    private String likeNum;
    @SerializedName("reply_num")
    private String replyNum;
    @SerializedName("create_time")
    private String createTime;
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int type;
    @SerializedName("member")
    private CommentMember member;



    @SerializedName("ref_member")
    private CommentRefMember refMember;

    @SerializedName("ref_comment")
    private String refComment;
    @SerializedName("create_at")
    private String creatAt;
    @SerializedName("has_like")
    private int hasLike;
    @SerializedName("video_id")
    private String videoId;
    /**
     * Together with cacheAuthorCommentId, marks a locally held comment; isReplyCache depends only
     * on the author comment id.
     */
    private boolean isCache;

    private String cacheAuthorCommentId;

    @SerializedName("voice_url")
    private String voiceUrl;
    @SerializedName("voice_time")
    private int voiceTime;

    /**
     * Voice playback state for this row; neither copy method carries it over.
     */
    private boolean isPlaying;

    public CommentRefMember getRefMember() {
        return refMember;
    }

    public String getRefComment() {
        return refComment;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setReplayCommentId(String replayCommentId) {
        this.replayCommentId = replayCommentId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setMember(CommentMember member) {
        this.member = member;
    }

    public void setRefMember(CommentRefMember refMember) {
        this.refMember = refMember;
    }

    public void setRefComment(String refComment) {
        this.refComment = refComment;
    }

    public void setCreatAt(String creatAt) {
        this.creatAt = creatAt;
    }

    public void setHasLike(int hasLike) {
        this.hasLike = hasLike;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }

    public String getCacheAuthorCommentId() {
        return cacheAuthorCommentId;
    }

    public void setCacheAuthorCommentId(String cacheAuthorCommentId) {
        this.cacheAuthorCommentId = cacheAuthorCommentId;
    }
    /**
     * False for both null and an empty id, true for any other text.
     */
    public boolean isReplyCache(){
        return !TextUtils.isEmpty(cacheAuthorCommentId);
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public int getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(int voiceTime) {
        this.voiceTime = voiceTime;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    /**
     * Makes a shallow copy: the new object shares the same CommentMember and CommentRefMember
     * objects. cacheAuthorCommentId, isPlaying and webUrl are not copied, and itemType goes back
     * to COMMENT_TYPE_LIST. A copied voice comment still reports COMMENT_TYPE_VOICE, because
     * getItemType derives that from id and voiceUrl.
     */
    public static CommentItemModel turnCommentMOdel(CommentItemModel commentItemModel) {
        CommentItemModel commentItemModel1= new CommentItemModel();
        commentItemModel1.setType(commentItemModel.getType());

        commentItemModel1.setComment(commentItemModel.getComment());
        commentItemModel1.setCreatAt(commentItemModel.getCreatAt());
        commentItemModel1.setCreateTime(commentItemModel.getCreateTime());
        commentItemModel1.setHasLike(commentItemModel.getHasLike());
        commentItemModel1.setId(commentItemModel.getId());
        commentItemModel1.setLikeNum(commentItemModel.getLikeNum());
        commentItemModel1.setMember(commentItemModel.getMember());
        commentItemModel1.setRefComment(commentItemModel.getRefComment());
        commentItemModel1.setRefMember(commentItemModel.getRefMember());
        commentItemModel1.setReplayCommentId(commentItemModel.getReplayCommentId());
        commentItemModel1.setReplyNum(commentItemModel.getReplyNum());
        commentItemModel1.setVideoId(commentItemModel.getVideoId());
        commentItemModel1.setVoiceUrl(commentItemModel.getVoiceUrl());
        commentItemModel1.setVoiceTime(commentItemModel.getVoiceTime());
        commentItemModel1.setCache(commentItemModel.isCache());
        return commentItemModel1;
    }

    /**
     * An instance method, because it creates CommentMember objects, and an inner class needs an
     * enclosing instance; no other state of this object is read. If the info has no member, the
     * signed-in account's user model supplies the name and avatar, so one must be present in that
     * case.
     */
    public CommentItemModel turnCommentMOdel(CommentInfo commentInfo) {
        UserModel userModel = AccountUtil.getInstance().getUserModel();
        CommentItemModel commentItemModel1= new CommentItemModel();
        commentItemModel1.setComment(commentInfo.getComment());
        // A new comment shows "刚刚" ("just now") instead of a formatted time.
        commentItemModel1.setCreatAt("刚刚");
        commentItemModel1.setId(commentInfo.getCommentId());
        commentItemModel1.setReplayCommentId(commentInfo.getReplyCommentId());
        // A comment that was just posted starts with zero likes and zero replies.
        commentItemModel1.setLikeNum("0");
        commentItemModel1.setReplyNum("0");
        commentItemModel1.setVoiceUrl(commentInfo.getVoiceUrl());
        commentItemModel1.setVoiceTime(commentInfo.getVoiceTime());
        if ( commentInfo.getMember() == null){
            // The id comes from the posted info, while the nickname and avatar come from the
            // current account.
            commentItemModel1.setMember(new CommentMember(commentInfo.getMemberId(),userModel.getNickname(),userModel.getAvatar()));
        }else {
            commentItemModel1.setMember(new CommentMember(commentInfo.getMember().getId(), commentInfo.getMember().getNickname(), commentInfo.getMember().getAvatar()));
        }
        commentItemModel1.setCreateTime(commentInfo.getCreateTime());
        // Falls back to the profile id when the video id is null or empty; a videoId of "" with
        // profileId "p1" stores "p1".
        if (TextUtils.isEmpty(commentInfo.getVideoId())){
            commentItemModel1.setVideoId(commentInfo.getProfileId());
        }else {
            commentItemModel1.setVideoId(commentInfo.getVideoId());
        }
        return commentItemModel1;

    }

    private String webUrl;

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    /**
     * Rows are plain list comments unless a caller sets another type.
     */
    private int itemType = COMMENT_TYPE_LIST;
    public void setItemType(int itemType){
        this.itemType = itemType;
    }
    /**
     * Voice overrides any stored type: a row set to COMMENT_TYPE_NO_DATA with id "5" and a
     * non-empty voiceUrl still returns 4. A placeholder row must leave id or voiceUrl empty to
     * keep its own type.
     */
    @Override
    public int getItemType() {
        if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(voiceUrl)){
            return COMMENT_TYPE_VOICE;
        }
        return itemType;
    }
    /**
     * Non-static, so each member keeps a reference to its enclosing CommentItemModel, and Java
     * serialization of a member also writes that enclosing comment.
     */
    public class CommentMember implements Serializable{


        @SerializedName("id")
        private String id;
        public CommentMember() {

        }
        public CommentMember(String id, String nickName, String avatar) {
            this.id = id;
            this.nickName = nickName;
            this.avatar = avatar;
        }
        @SerializedName("nickname")
        private String nickName;

        public String getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        @SerializedName("avatar")
        private String avatar;
    }

    /**
     * Static nested, so unlike CommentMember it can be created with no enclosing comment; its
     * fields are set through setters, not a constructor.
     */
    public static class CommentRefMember implements Serializable{


        @SerializedName("id")
        private String id;

        public String getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        @SerializedName("nickname")
        private String nickName;

        public void setId(String id) {
            this.id = id;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        @SerializedName("avatar")
        private String avatar;
    }




}
