/*
 * Every event defaults to a no-op except the two forwarding ones, so a listener overrides only
 * what it tracks.
 */
package com.selvirel.video.qkdbase.ad.listener;

/**
 * Follows the video of an ad. The ad managers call the onVideo* and onAdVideo* events; a listener
 * overrides the ones it needs. onVideoStart/onVideoStop hand on to onAdStartPlay/onAdStopPlay.
 */
public interface OnAdVideoPlayListener {
    default void onVideoInit() {
    }

    /**
     * Overriding onVideoStart or onVideoStop without calling the default stops the hand-off to
     * onAdStartPlay or onAdStopPlay.
     */
    default void onVideoStart() {
        onAdStartPlay();
    }

    default void onVideoStop() {
        onAdStopPlay();
    }

    default void onAdVideoLoaded() {
    }

    default void onAdVideoStart() {
    }

    default void onAdVideoStop() {
    }

    default void onAdStartPlay() {
    }

    default void onAdStopPlay() {
    }

    default void onAdPausePlay() {
    }

    default void onAdResumePlay() {
    }

    default void onAdCompletePlay() {
    }
}
