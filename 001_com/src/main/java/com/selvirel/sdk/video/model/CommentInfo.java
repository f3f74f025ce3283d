/*
 * Maps one comment from snake_case JSON keys to camelCase fields through @SerializedName. The
 * author is held in a nested Member and any posting ban in a nested Forbidden. Ids, times and the
 * voice URL are kept as plain strings with no checks. The top level has getters and setters, but
 * the nested classes have getters only, so only Gson fills them. Every class is Serializable, so
 * the whole object graph can be serialized together.
 */
package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A comment as the server stored it (answer of the comment calls).
 */
public class CommentInfo implements Serializable {

    @SerializedName("member")
    private Member member;
    /**
     * Null when the JSON carries no forbidden object, which is how a member without a ban shows
     * up.
     */
    @SerializedName("forbidden")
    private Forbidden forbidden;
    @SerializedName("video_id")
    private String videoId;
    @SerializedName("comment")
    private String comment;
    @SerializedName("comment_id")
    private String commentId;
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("member_id")
    private String memberId;
    @SerializedName("profile_id")
    private String profileId;
    @SerializedName("reply_comment_id")
    private String replyCommentId;
    @SerializedName("voice_url")
    private String voiceUrl;
    /**
     * An int that stays 0 when voice_time is absent.
     */
    @SerializedName("voice_time")
    private int voiceTime;

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public Forbidden getForbidden() {
        return forbidden;
    }

    public void setForbidden(Forbidden forbidden) {
        this.forbidden = forbidden;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getReplyCommentId() {
        return replyCommentId;
    }

    public void setReplyCommentId(String replyCommentId) {
        this.replyCommentId = replyCommentId;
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

    /**
     * With no setters or constructor arguments, a Member built in code keeps null fields; only
     * Gson's reflection fills them.
     */
    public static class Member implements Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("avatar")
        private String avatar;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    /** Set when the member may not comment: the ban type and term. */
    public static class Forbidden implements Serializable {
        /**
         * type and term are ints that stay 0 when missing; the typeName and termName strings are
         * parsed from their own keys and are not derived from the numbers.
         */
        @SerializedName("type")
        private int type;
        @SerializedName("type_name")
        private String typeName;
        @SerializedName("term")
        private int term;
        @SerializedName("term_name")
        private String termName;

        public int getType() {
            return type;
        }

        public String getTypeName() {
            return typeName;
        }

        public int getTerm() {
            return term;
        }

        public String getTermName() {
            return termName;
        }
    }
}
