package com.selvirel.video.qkdbase.ad.listener;

/**
 * Callbacks for a splash ad; each names one way the ad ends or is shown.
 */
public interface OnSplashAdListener {

    void onAdShow();

    void onAdClick();

    void onAdSkip();

    void onAdFinish();

    void onAdFailed();

    /** Closed before its time ran out. */
    default void onAdTimeOver() {
        onAdSkip();
    }

    /** Its time ran out. */
    default void onAdError() {
        onAdFinish();
    }
}
