// Stand-in for the ByteDance "TT" (Pangle) ad SDK under its renamed package (not served here): only the members the app calls.
package com.bdtt.sdk.wmsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * The ad loader of this stand-in. There is no ad server here, so every request is answered, on
 * the main thread, with the SDK's "no ad" error.
 */
final class NoFillAdNative implements TTAdNative {

    static final int ERROR_NO_AD = 20001;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static String message(AdSlot adSlot) {
        return "no ad for code id " + (adSlot == null ? null : adSlot.getCodeId());
    }

    @Override
    public void loadFeedAd(AdSlot adSlot, FeedAdListener listener) {
        MAIN.post(() -> listener.onError(ERROR_NO_AD, message(adSlot)));
    }

    @Override
    public void loadDrawFeedAd(AdSlot adSlot, DrawFeedAdListener listener) {
        MAIN.post(() -> listener.onError(ERROR_NO_AD, message(adSlot)));
    }

    @Override
    public void loadNativeAd(AdSlot adSlot, NativeAdListener listener) {
        MAIN.post(() -> listener.onError(ERROR_NO_AD, message(adSlot)));
    }

    @Override
    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener) {
        MAIN.post(() -> listener.onError(ERROR_NO_AD, message(adSlot)));
    }

    @Override
    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
        // The timeout is ignored and onTimeout is never called here, while the real SDK reports a
        // splash that takes longer than the timeout to load through onTimeout.
        loadSplashAd(adSlot, listener);
    }
}
