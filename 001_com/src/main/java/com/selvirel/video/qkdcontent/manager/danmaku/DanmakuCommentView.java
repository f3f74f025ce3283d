/*
 * Implements every ICommentView callback with an empty body, so comment lists, failures, like
 * results and forbidden responses passed in are ignored and no state is kept.
 */
package com.selvirel.video.qkdcontent.manager.danmaku;

import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.video.qkdbase.comment.ICommentView;

import java.util.List;

public class DanmakuCommentView implements ICommentView {

    /**
     * Callers may invoke these in any order or repeatedly, since no method reads or changes any
     * state.
     */
    @Override
    public void showComments(List<CommentItemModel> itemModels, boolean hasMore, int total) {

    }

    @Override
    public void showEndOfComments(List<CommentItemModel> itemModels, int total) {

    }

    @Override
    public void showCursorComments(List<CommentItemModel> itemModels, String cursor) {

    }

    @Override
    public void onLoadFailed(String message) {

    }

    @Override
    public void onCommentSent(CommentItemModel itemModel) {

    }

    @Override
    public void onLikeSuccess() {

    }

    @Override
    public void onLikeFailed(String message) {

    }

    @Override
    public void onSendFailed(String message, String errCode) {

    }

    @Override
    public void onCommentForbidden(SendCommentResponse sendCommentResponse) {

    }
}
