/*
 * Adapter for VideoPlayerCallback in which every override has an empty body, so the player can
 * call any event on it and a subclass overrides only the events it needs.
 */
package com.selvirel.video.qkdbase.video;

import android.view.View;

import com.selvirel.sdk.video.model.VideoItemModel;

/**
 * Not abstract, so it can also be passed directly as a callback that ignores all events.
 */
public class PlayerCallback implements VideoPlayerCallback {
    /**
     * Ignores the bound model and layout; a subclass that tracks the current item overrides this.
     */
    @Override
    public void onVideoBind(VideoItemModel model, VideoPlayerLayout videoPlayerLayout) {

    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onPlayerFullChanged(boolean isFull, VideoPlayerInfo videoPlayerInfo) {

    }

    @Override
    public void onChildViewChanged(int visibility, View child) {

    }

    @Override
    public void onPlayingChanged(boolean playing) {

    }

    @Override
    public void onLoadingChanged(boolean loading) {

    }

    @Override
    public void onPlayerInfoReady(VideoPlayerInfo videoPlayerInfo) {

    }

    @Override
    public void onPlayerInfoUpdate(VideoPlayerInfo videoPlayerInfo) {

    }

    @Override
    public void onPlayerInfoSaved(VideoPlayerInfo videoPlayerInfo) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStop() {

    }

    /**
     * The three report callbacks are all empty here, so report data is dropped unless a subclass
     * handles it.
     */
    @Override
    public void onReport(VideoReportInfo videoReportInfo) {

    }

    @Override
    public void onReportUpdated(VideoReportInfo videoReportInfo) {

    }

    @Override
    public void onReportSent(VideoReportInfo videoReportInfo) {

    }

    /**
     * Toast text and error messages are discarded by default, so nothing is shown to the user.
     */
    @Override
    public void onToast(String message) {

    }

    @Override
    public void onScrollProgress(float scrollOffset, float audioVolume, boolean isSwipe) {

    }

    @Override
    public void onErrorMessage(String errorMessage) {

    }

    @Override
    public void onLayoutChanged(boolean playerShown, VideoPlayerLayout videoPlayerLayout) {

    }

    @Override
    public void onPlayStateChanged(int playState) {

    }

    /**
     * Receives several flags at once together with the layout and report info, and ignores them
     * like every other event here.
     */
    @Override
    public void onPlayerStatusReport(boolean playerShown, boolean isFull, boolean isLooping, VideoPlayerLayout videoPlayerLayout, VideoReportInfo videoReportInfo) {

    }

    @Override
    public void onPlayerModeChanged(boolean looping, VideoPlayerInfo videoPlayerInfo) {

    }

    @Override
    public void onPlayerStateChanged(boolean shown, VideoPlayerInfo videoPlayerInfo) {

    }

    @Override
    public void onPlayerVisibilityChanged(boolean closed, VideoPlayerInfo videoPlayerInfo) {

    }

    @Override
    public void onMuteChanged(boolean mute) {

    }
}
