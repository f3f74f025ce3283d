/*
 * Carries a comment id fixed at construction plus two optional strings, detailAuthorThumbs and
 * replyNumAdd, which are set through setters and stay null until set.
 */
package com.selvirel.video.qkdbase.event;

public class CommentEvent {

    private String commentId;
    private String detailAuthorThumbs;
    private String replyNumAdd;

    public CommentEvent(String commentId) {
        this.commentId = commentId;
    }

    public void setDetailAuthorThumbs(String authorThumbs) {
        this.detailAuthorThumbs = authorThumbs;
    }

    public void setReplyNumAdd(String replyNumAdd) {
        this.replyNumAdd = replyNumAdd;
    }

    public String getDetailAuthorThumbs() {
        return detailAuthorThumbs;
    }

    public String getReplyNumAdd() {
        return replyNumAdd;
    }

    public String getCommentId() {
        return commentId;
    }
}
