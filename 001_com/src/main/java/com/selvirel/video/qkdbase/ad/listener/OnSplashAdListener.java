package com.selvirel.video.qkdbase.ad.listener;

/**
 * Callbacks for a splash ad; each names one way the ad ends or is shown.
 */
public interface OnSplashAdListener {

    void onAdShow();

    void onAdClick();

    void onAdSkip();

    void onAdTimeOver();

    void onAdError();
}
