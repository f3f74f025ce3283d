/*
 * Comment-view implementation whose only state is a video item with a getter and setter. Every
 * comment callback has an empty body, so results given to it change nothing: comment lists,
 * end-of-list and cursor pages, likes, sent comments, and forbidden or failed sends.
 */
package com.selvirel.video.social.view;

import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.comment.ICommentView;

import java.util.List;

public class SendCommentView implements ICommentView {
    /**
     * Only stored and read back through the accessors; none of the callbacks below read it.
     */
    private VideoItemModel video;

    public VideoItemModel getVideo() {
        return video;
    }

    public void setVideo(VideoItemModel video) {
        this.video = video;
    }

    /**
     * Empty like every other override here, so a presenter can use this object wherever a comment
     * view is required without any screen being updated.
     */
    @Override
    public void showComments(List<CommentItemModel> model, boolean isRefresh, int from) {

    }

    @Override
    public void showEndOfComments(List<CommentItemModel> model, int from) {

    }

    @Override
    public void showCursorComments(List<CommentItemModel> model, String cursorId) {

    }

    @Override
    public void onLoadFailed(String msg) {

    }

    @Override
    public void onLikeSuccess() {

    }

    @Override
    public void onLikeFailed(String msg) {

    }

    @Override
    public void onCommentSent(CommentItemModel item) {

    }

    @Override
    public void onCommentForbidden(SendCommentResponse response) {

    }

    @Override
    public void onSendFailed(String code, String msg) {

    }
}
