/*
 * Callbacks CommentPresenter makes from its event handlers. showComments gets loadMore true and
 * the server's current page as tips for a loaded page, and gets false and -1 for a local refresh.
 */
package com.selvirel.video.qkdbase.comment;

import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.SendCommentResponse;

import java.util.List;

public interface ICommentView {
    void showComments(List<CommentItemModel> comments, boolean loadMore, int tips);

    void onLikeSuccess();

    void onLikeFailed(String errorMsg);

    void onLoadFailed(String s);

    void onCommentForbidden(SendCommentResponse response);

    void onSendFailed(String code, String msg);

    void showCursorComments(List<CommentItemModel> comments, String cursor);

    void showEndOfComments(List<CommentItemModel> comments, int tips);

    void onCommentSent(CommentItemModel commentItem);
}
