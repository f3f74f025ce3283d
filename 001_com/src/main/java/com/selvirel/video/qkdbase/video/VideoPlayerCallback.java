/*
 * Declares the player-to-host callbacks as default methods chained in groups: each default
 * forwards its arguments unchanged to the next name in its group, and the last name of each group
 * has an empty body. Overriding a name replaces its forwarding, so later names in the same group
 * are no longer reached unless the override calls VideoPlayerCallback.super for that name. Several
 * names are overloaded across groups, so the parameter list, not only the name, decides which
 * event a host catches.
 */
package com.selvirel.video.qkdbase.video;

import android.view.View;

import com.selvirel.sdk.video.model.VideoItemModel;

/**
 * Player events forwarded to hosts. The info objects passed may be shared with the player, so
 * receivers that keep them should copy with VideoPlayerInfo.replace.
 *
 * The player (PlayerViewManager) and the hosts name each event differently. Each group below is
 * one event: the player calls the first name, and every name hands on to the next, so a host
 * receives the event under whichever name of the group it overrides (one per group).
 */
public interface VideoPlayerCallback {

    /**
     * Click group: a host overriding onPanelClick gets calls made to onActionClick or
     * onChildViewChanged, and onViewClick is then not reached unless the override passes the call
     * on.
     */
    default void onActionClick(int type, View view) { onChildViewChanged(type, view); }
    default void onChildViewChanged(int type, View view) { onPanelClick(type, view); }
    default void onPanelClick(int type, View view) { onViewClick(type, view); }
    default void onViewClick(int type, View view) { }

    /**
     * Video-switch group ending in onSwitchVideo(VideoItemModel, VideoPlayerLayout); the boolean
     * overload of onSwitchVideo below belongs to a different group.
     */
    default void onRelationVideoSelected(VideoItemModel videoItemModel, VideoPlayerLayout layout) { onVideoBind(videoItemModel, layout); }
    default void onVideoBind(VideoItemModel videoItemModel, VideoPlayerLayout layout) { onRecommendVideoClick(videoItemModel, layout); }
    default void onRecommendVideoClick(VideoItemModel videoItemModel, VideoPlayerLayout layout) { onSwitchVideo(videoItemModel, layout); }
    default void onSwitchVideo(VideoItemModel videoItemModel, VideoPlayerLayout layout) { }

    /**
     * This onPlayStateChanged(boolean, VideoPlayerLayout) is distinct from the int and
     * single-boolean overloads further down, each in its own group, and its chain passes through
     * the two-argument onLayoutChanged and onPlayerStatusReport, not their five-argument
     * namesakes.
     */
    default void onPlayStateChanged(boolean flag, VideoPlayerLayout playerLayout) { onLayoutChanged(flag, playerLayout); }
    default void onLayoutChanged(boolean flag, VideoPlayerLayout playerLayout) { onPlayerStatusReport(flag, playerLayout); }
    default void onPlayerStatusReport(boolean flag, VideoPlayerLayout playerLayout) { onSwitchVideo(flag, playerLayout); }
    default void onSwitchVideo(boolean flag, VideoPlayerLayout playerLayout) { onNextOrPrevious(flag, playerLayout); }
    default void onNextOrPrevious(boolean flag, VideoPlayerLayout playerLayout) { }

    /**
     * Play-finished group: five hops lead from onPlayFinished to onPlayComplete, each passing all
     * five arguments along; overriding the five-argument onPlayerStatusReport or onLayoutChanged
     * catches this event, not the two-argument ones.
     */
    default void onPlayFinished(boolean isComplete, boolean isFullScreen, boolean isBreak, VideoPlayerLayout playerLayout, VideoReportInfo info) { onCompleteOrBreak(isComplete, isFullScreen, isBreak, playerLayout, info); }
    default void onCompleteOrBreak(boolean isComplete, boolean isFullScreen, boolean isBreak, VideoPlayerLayout playerLayout, VideoReportInfo info) { onPlayerStatusReport(isComplete, isFullScreen, isBreak, playerLayout, info); }
    default void onPlayerStatusReport(boolean isComplete, boolean isFullScreen, boolean isBreak, VideoPlayerLayout playerLayout, VideoReportInfo info) { onLayoutChanged(isComplete, isFullScreen, isBreak, playerLayout, info); }
    default void onLayoutChanged(boolean isComplete, boolean isFullScreen, boolean isBreak, VideoPlayerLayout playerLayout, VideoReportInfo info) { onPlayEnd(isComplete, isFullScreen, isBreak, playerLayout, info); }
    default void onPlayEnd(boolean isComplete, boolean isFullScreen, boolean isBreak, VideoPlayerLayout playerLayout, VideoReportInfo info) { onPlayComplete(isComplete, isFullScreen, isBreak, playerLayout, info); }
    default void onPlayComplete(boolean isComplete, boolean isFullScreen, boolean isBreak, VideoPlayerLayout playerLayout, VideoReportInfo info) { }

    /**
     * Progress group carrying the two scroll deltas and whether the view is being touched.
     */
    default void onSpeedChanged(float deltaX, float deltaY, boolean isTouchingView) { onScrollProgress(deltaX, deltaY, isTouchingView); }
    default void onScrollProgress(float deltaX, float deltaY, boolean isTouchingView) { onProgressChanged(deltaX, deltaY, isTouchingView); }
    default void onProgressChanged(float deltaX, float deltaY, boolean isTouchingView) { }

    /**
     * Int-state group; its onPlayEnd(int) is separate from the five-argument onPlayEnd above.
     */
    default void onDurationReady(int state) { onStateChanged(state); }
    default void onStateChanged(int state) { onPlayStateChanged(state); }
    default void onPlayStateChanged(int state) { onPlayStop(state); }
    default void onPlayStop(int state) { onPlayEnd(state); }
    default void onPlayEnd(int state) { }

    /**
     * Two String groups: this one ends in onReportAction, and the onWonderfulPointExit group below
     * ends in onTypeAction.
     */
    default void onWonderfulPointReport(String action) { onToast(action); }
    default void onToast(String action) { onMenuAction(action); }
    default void onMenuAction(String action) { onReportAction(action); }
    default void onReportAction(String action) { }

    default void onWonderfulPointExit(String msg) { onErrorMessage(msg); }
    default void onErrorMessage(String msg) { onPlayModeChanged(msg); }
    default void onPlayModeChanged(String msg) { onTypeAction(msg); }
    default void onTypeAction(String msg) { }

    /**
     * Three groups take the same VideoReportInfo type, so each name belongs to one chain only:
     * onReport ends in onPlayReport, onReportError in onPlayError, and onPlayDataReport in
     * onPlayStats.
     */
    default void onReport(VideoReportInfo info) { onPlayReport(info); }
    default void onPlayReport(VideoReportInfo info) { }

    default void onReportError(VideoReportInfo info) { onReportUpdated(info); }
    default void onReportUpdated(VideoReportInfo info) { onPlayError(info); }
    default void onPlayError(VideoReportInfo info) { }

    default void onPlayDataReport(VideoReportInfo info) { onReportSent(info); }
    default void onReportSent(VideoReportInfo info) { onPlayQuality(info); }
    default void onPlayQuality(VideoReportInfo info) { onPlayStats(info); }
    default void onPlayStats(VideoReportInfo info) { }

    /**
     * VideoPlayerInfo groups: onValidPlay ends in onPlayerStarted, onNearEnd in onPlayerRendered,
     * and onWatchThresholdReached in onPlayerPrepared.
     */
    default void onValidPlay(VideoPlayerInfo info) { onPlayerInfoReady(info); }
    default void onPlayerInfoReady(VideoPlayerInfo info) { onPlayerInfo(info); }
    default void onPlayerInfo(VideoPlayerInfo info) { onPlayerStarted(info); }
    default void onPlayerStarted(VideoPlayerInfo info) { }

    default void onNearEnd(VideoPlayerInfo info) { onPlayerInfoUpdate(info); }
    default void onPlayerInfoUpdate(VideoPlayerInfo info) { onPlayerRelease(info); }
    default void onPlayerRelease(VideoPlayerInfo info) { onPlayerRendered(info); }
    default void onPlayerRendered(VideoPlayerInfo info) { }

    default void onWatchThresholdReached(VideoPlayerInfo info) { onPlayerInfoSaved(info); }
    default void onPlayerInfoSaved(VideoPlayerInfo info) { onPlayerPrepared(info); }
    default void onPlayerPrepared(VideoPlayerInfo info) { }

    /**
     * Groups with the full-screen flag and player info: the start, second and end percent events
     * each have their own chain, and onTimeReached below starts a fourth.
     */
    default void onStartPercentReached(boolean isFullScreen, VideoPlayerInfo info) { onPlayerStateChanged(isFullScreen, info); }
    default void onPlayerStateChanged(boolean isFullScreen, VideoPlayerInfo info) { onAutoNextChanged(isFullScreen, info); }
    default void onAutoNextChanged(boolean isFullScreen, VideoPlayerInfo info) { onPlayerStopped(isFullScreen, info); }
    default void onPlayerStopped(boolean isFullScreen, VideoPlayerInfo info) { }

    default void onSecondPercentReached(boolean isFullScreen, VideoPlayerInfo info) { onPlayerModeChanged(isFullScreen, info); }
    default void onPlayerModeChanged(boolean isFullScreen, VideoPlayerInfo info) { onPlayerLoading(isFullScreen, info); }
    default void onPlayerLoading(boolean isFullScreen, VideoPlayerInfo info) { onPlayerResumed(isFullScreen, info); }
    default void onPlayerResumed(boolean isFullScreen, VideoPlayerInfo info) { }

    default void onEndPercentReached(boolean isFullScreen, VideoPlayerInfo info) { onPlayerFullChanged(isFullScreen, info); }
    default void onPlayerFullChanged(boolean isFullScreen, VideoPlayerInfo info) { onPlayerBuffering(isFullScreen, info); }
    default void onPlayerBuffering(boolean isFullScreen, VideoPlayerInfo info) { onPlayerReleased(isFullScreen, info); }
    default void onPlayerReleased(boolean isFullScreen, VideoPlayerInfo info) { }

    /** The stripe ad's play time (setEnableTimeReport, getStripePlaySeconds) is up: hosts show the stripe ad. */
    default void onTimeReached(boolean isFullScreen, VideoPlayerInfo info) { onPlayerVisibilityChanged(isFullScreen, info); }
    default void onPlayerVisibilityChanged(boolean isFullScreen, VideoPlayerInfo info) { onPlayerPreparedState(isFullScreen, info); }
    default void onPlayerPreparedState(boolean isFullScreen, VideoPlayerInfo info) { onPlayerPaused(isFullScreen, info); }
    default void onPlayerPaused(boolean isFullScreen, VideoPlayerInfo info) { }

    /**
     * Argument-free groups: onPlayStart ends in onVideoStart, onPlayWaiting in onPlayIdle,
     * onBackClick in onActionExposure, onCollect in onPlayReleased and onMenuClick in onBuffering;
     * a host that overrides onResume, for example, receives calls made to onCollect.
     */
    default void onPlayStart() { onVideoStart(); }
    default void onVideoStart() { }

    default void onPlayWaiting() { onPause(); }
    default void onPause() { onPlayPause(); }
    default void onPlayPause() { onPlayIdle(); }
    default void onPlayIdle() { }

    default void onBackClick() { onStop(); }
    default void onStop() { onVideoFinish(); }
    default void onVideoFinish() { onSwitchVideoShow(); }
    default void onSwitchVideoShow() { onActionExposure(); }
    default void onActionExposure() { }

    default void onCollect() { onResume(); }
    default void onResume() { onReplayClick(); }
    default void onReplayClick() { onPlayReleased(); }
    default void onPlayReleased() { }

    default void onMenuClick() { onDestroy(); }
    default void onDestroy() { onPlayerDestroy(); }
    default void onPlayerDestroy() { onMoreClick(); }
    default void onMoreClick() { onBuffering(); }
    default void onBuffering() { }

    /**
     * Single-boolean groups: onPlayStateChanged(boolean) ends the onPlayingChanged chain, and
     * onFullScreenChanged ends in onScreenModeChanged.
     */
    default void onPlayingChanged(boolean isPlaying) { onPlayStateChanged(isPlaying); }
    default void onPlayStateChanged(boolean isPlaying) { }

    default void onFullScreenChanged(boolean isFullScreen) { onLoadingChanged(isFullScreen); }
    default void onLoadingChanged(boolean isFullScreen) { onScreenModeChanged(isFullScreen); }
    default void onScreenModeChanged(boolean isFullScreen) { }

    /**
     * With none of these overridden, a call to onSpeedBtnShow reaches onControlsVisibleChanged
     * through onMuteChanged and onBasicDialog.
     */
    default void onSpeedBtnShow(boolean visible) { onMuteChanged(visible); }
    default void onMuteChanged(boolean visible) { onBasicDialog(visible); }
    default void onBasicDialog(boolean visible) { onControlsVisibleChanged(visible); }
    default void onControlsVisibleChanged(boolean visible) { }
}
