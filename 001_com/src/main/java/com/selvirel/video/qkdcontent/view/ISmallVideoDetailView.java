/*
 * Callbacks from the small video detail presenter for play state, likes, favourites, comments,
 * sharing and loading. Most are abstract; the defaults let a page skip the empty view and share
 * success, and send favourite cancellation through hideEmptyView.
 */
package com.selvirel.video.qkdcontent.view;

import android.view.View;

import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.List;

/**
 * Small video detail page driven by SmallVideoDetailPresenter.
 */
public interface ISmallVideoDetailView {
    void updateVideoState(VideoItemModel videoModel, boolean shouldShowAttention);

    void showError(int errCode, String message);

    void showRecommendVideos(List<VideoItemModel> videoList, boolean hasMore);

    void setLikeState(boolean isBySlide);

    void showToast2ForRetry();

    void onFavoriteSuccess();

    void onBackClicked(View view);

    void showLoading();

    void onLikeError(int errCode, String errMsg);

    void hideLoading();

    void onDislikeError(int errCode, String errMsg);

    void updateVideoItem(VideoItemModel videoModel);

    void showCommentPager(Pager pager);

    void showToast(String msg);

    void showCommentDialog(String msg);

    void showCollectSuccess();

    void showCommentCount(String msg);

    void hideEmptyView();

    void showLikeCount(String msg);

    /**
     * Receives the server's reply to a sent comment; onCommentFailed carries only a message.
     */
    void onCommentSent(SendCommentResponse r);

    void showVideoDetail(VideoItemModel content);

    void showReplyDialog(String msg);

    void showShareDialog(String errCode, String errMsg);

    void onCommentFailed(String errMsg);

    void onVideoStateChanged(int state);

    /** The page's hideEmptyView is the one that tells the favourite was cancelled. */
    default void onFavoriteCancelled() {
        hideEmptyView();
    }

    /**
     * Does nothing unless a page overrides it.
     */
    default void showEmptyView() {
    }

    /**
     * Empty by default, so a share success is ignored unless a page overrides it.
     */
    default void onShareSuccess() {
    }
}
