/*
 * Gson target for one page of comments: a comment list, a reply list, a single main comment, and
 * paging state held both as currentPage and inside pager.
 */
package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class CommentListModel {

    @SerializedName("commentReplyList")
    private List<CommentItemModel> commentReplyList;
    /**
     * currentPage is also present in CommentPagerModel; the two are parsed separately, and nothing
     * here keeps them equal.
     */
    @SerializedName("currentPage")
    private int currentPage;
    @SerializedName("mainComment")
    private CommentItemModel mainComment;
    @SerializedName("commentList")
    private List<CommentItemModel> commentList;
    @SerializedName("pager")
    private CommentPagerModel pager;

    public List<CommentItemModel> getCommentReplyList() {
        return commentReplyList;
    }

    public void setCommentReplyList(List<CommentItemModel> commentReplyList) {
        this.commentReplyList = commentReplyList;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public CommentItemModel getMainComment() {
        return mainComment;
    }

    public void setMainComment(CommentItemModel mainComment) {
        this.mainComment = mainComment;
    }

    public List<CommentItemModel> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentItemModel> commentList) {
        this.commentList = commentList;
    }

    public CommentPagerModel getPager() {
        return pager;
    }

    public void setPager(CommentPagerModel pager) {
        this.pager = pager;
    }
}
