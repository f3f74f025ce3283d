/*
 * Callbacks from the video detail presenter for playback, the end panels, favourites, likes,
 * comments, recommendations and following. Each forwarding default passes its arguments unchanged
 * to one abstract hook, so overriding a hook also changes every default that leads to it. The
 * remaining defaults are empty.
 */
package com.selvirel.video.qkdcontent.view;

import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.video.VideoPlayerLayout;

import java.util.List;

/**
 * Video detail page driven by VideoDetailPresenter. The presenter's names (closePage, bindVideo,
 * playNewVideo, ...) default to the page's own ones (finishActivity, updateVideoInfo, switchVideo, ...).
 */
public interface IVideoDetailView {
    void onPlayStateChanged(boolean isPhone);

    void onPlayComplete(boolean enableNextVideo, boolean end, VideoPlayerLayout player);

    void showPlayEnd(boolean enableNextVideo, boolean end, VideoPlayerLayout player, boolean adHasShowed, boolean justPlay);

    void onFullScreenChanged(boolean isPase);

    void showLoading(boolean isLoading);

    void setMoreVisible(boolean isRecommend);

    void finishActivity();

    BaseActivity getHostActivity();

    void onCollectSuccess(boolean refreshList);

    void onCollectFailed(String errorMsg);

    void onCancelCollectSuccess(boolean refreshList);

    void onCancelCollectFailed(String errorMsg);

    void updateVideoInfo(VideoItemModel video);

    void onDetailLoaded(VideoItemModel video);

    void onDetailFailed(int errCode, String errMsg);

    void setFollowState(boolean autoPlay);

    void onRecommendLoaded(VideoItemModel head, List<VideoItemModel> list);

    void onRecommendFailed();

    void onLikeSuccess();

    void onLikeError(int code, String msg);

    void onDetailUpdated(VideoItemModel model);

    void setSoundEnabled(boolean mute);

    void setAutoPlay(boolean mute);

    int getCurrentPosition();

    void onCommentsLoaded(List<CommentItemModel> commentList, boolean cache, int from);

    void onCommentsLoadedWithTarget(List<CommentItemModel> comments, String commentId);

    void onCommentsFailed(String errorMsg);

    void onCommentsEnd(List<CommentItemModel> comments, int from);

    void onCommentError(String errorMsg);

    void onCommentSent(CommentItemModel modeling);

    void onCommentForbidden(SendCommentResponse response);

    void onCommentSendFailed(String errorCode, String errorMsg);

    /**
     * The full switch to another video. playNewVideo forwards here with the same seven arguments
     * in the same order, so reloadAd, videoPlaying and gotoComment keep their meaning.
     */
    void switchVideo(String videoId, String albumId, int channelId, String coverUrl, boolean reloadAd, boolean videoPlaying, boolean gotoComment);

    void resumePlayback();

    void onFollowFailed(int type, String errorMsg);

    void showShareMenu();

    void onUnfollowFailed(int type, String errorMsg);

    void onFullScreenBack();

    void onFullScreenShare();

    void speechHidden();

    default void closePage() {
        finishActivity();
    }

    /**
     * bindVideo updates the basic info, while bindVideoDetail delivers the fully loaded detail;
     * they reach different hooks.
     */
    default void bindVideo(VideoItemModel video) {
        updateVideoInfo(video);
    }

    default void bindVideoDetail(VideoItemModel video) {
        onDetailLoaded(video);
    }

    /**
     * Load errors keep their code and message on the way to onDetailFailed.
     */
    default void showLoadError(int errCode, String errMsg) {
        onDetailFailed(errCode, errMsg);
    }

    default void playNewVideo(String videoId, String albumId, int channelId, String coverUrl, boolean reloadAd, boolean videoPlaying, boolean gotoComment) {
        switchVideo(videoId, albumId, channelId, coverUrl, reloadAd, videoPlaying, gotoComment);
    }

    default void showShare() {
        showShareMenu();
    }

    /**
     * The playing flag becomes onPlayStateChanged's only argument, which is named isPhone there.
     */
    default void onPlayingChanged(boolean playing) {
        onPlayStateChanged(playing);
    }

    /**
     * There are two end-of-play panels: this one carries the ad-shown and just-play flags, while
     * showCompletePanel passes only the first three to onPlayComplete.
     */
    default void showEndPanel(boolean enableNextVideo, boolean end, VideoPlayerLayout player, boolean adHasShowed, boolean justPlay) {
        showPlayEnd(enableNextVideo, end, player, adHasShowed, justPlay);
    }

    default void showCompletePanel(boolean enableNextVideo, boolean end, VideoPlayerLayout player) {
        onPlayComplete(enableNextVideo, end, player);
    }

    /**
     * head and list stay separate arguments all the way to onRecommendLoaded.
     */
    default void showRecommendList(VideoItemModel head, List<VideoItemModel> list) {
        onRecommendLoaded(head, list);
    }

    default void showRecommendError() {
        onRecommendFailed();
    }

    /**
     * Empty by default, so a page that does not override it shows no follow state error.
     */
    default void showFollowStateError(int code, String msg) {
    }

    /** Feed position for ThumbsEvent; -1 when the page was not opened from a feed row. */
    default int getThumbsTag() {
        return -1;
    }

    /**
     * This and the view toggles below do nothing unless a page overrides them.
     */
    default void setCoverVisible(boolean visible) {
    }

    default void setPlayerVisible(boolean visible) {
    }

    default void showBasicDialog(boolean basicDialog) {
    }

    default void onPlayEnd(boolean autoPlay) {
    }

    default void showMoreDialog() {
    }

    default void showAlbumList(VideoItemModel video) {
    }

    /**
     * Both follow results end in setFollowState, true after following and false after unfollowing,
     * so one hook holds the state for both outcomes.
     */
    default void onFollowSuccess() {
        setFollowState(true);
    }

    default void onUnfollowSuccess() {
        setFollowState(false);
    }
}
