package com.selvirel.video.qkdbase.video;

import android.view.View;

import com.selvirel.sdk.video.model.VideoItemModel;

/**
 * Player events forwarded to hosts. The info objects passed may be shared with the player, so
 * receivers that keep them should copy with VideoPlayerInfo.replace.
 */
public interface VideoPlayerCallback {

    void onPlayerInfoReady(VideoPlayerInfo info);
    void onPlayerInfoUpdate(VideoPlayerInfo info);
    void onPlayerInfoSaved(VideoPlayerInfo info);

    void onReportUpdated(VideoReportInfo info);
    void onReport(VideoReportInfo info);
    void onReportSent(VideoReportInfo info);

    void onPlayerStateChanged(boolean isPlaying, VideoPlayerInfo videoPlayerInfo);
    void onPlayerVisibilityChanged(boolean visible, VideoPlayerInfo videoPlayerInfo);
    void onPlayerModeChanged(boolean isFullScreen, VideoPlayerInfo videoPlayerInfo);
    void onPlayerFullChanged(boolean isFullScreen, VideoPlayerInfo videoPlayerInfo);

    void onVideoBind(VideoItemModel videoItemModel, VideoPlayerLayout layout);
    void onVideoStart();

    void onPause();
    void onResume();
    void onDestroy();
    void onStop();

    void onPlayingChanged(boolean isPlaying);
    void onMuteChanged(boolean isMute);
    void onPlayerStatusReport(boolean isLike, boolean isMute, boolean isPlaying, VideoPlayerLayout playerLayout, VideoReportInfo info);

    void onLayoutChanged(boolean isFullScreen, VideoPlayerLayout playerLayout);
    void onChildViewChanged(int type, View view);
    void onStateChanged(int state);

    void onLoadingChanged(boolean isLoading);

    /**
     * Deltas come from an in-progress drag. isTouchingView tells whether the finger is still down
     * on the player.
     */
    void onScrollProgress(float deltaX, float deltaY, boolean isTouchingView);

    void onToast(String buffering);

    void onErrorMessage(String msg);

}
