/*
 * Callbacks for a reply-level comment screen: showing a first page or appending more with the next
 * index and cursor, reporting failures, errors, send results and messages, and showing a reply.
 */
package com.selvirel.video.qkdbase.comment;

import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.SendCommentResponse;

import java.util.List;

public interface ICommentDetailView {

    void showComments(List<CommentItemModel> list, int index, String cursor);

    void appendComments(List<CommentItemModel> list, int nextIndex, String cursor);

    void showFailure(String msg);

    void showError(String code, String msg);

    void showSendResult(SendCommentResponse response);

    void showMessage(String msg);

    void showReply(CommentItemModel model, String text);

}
