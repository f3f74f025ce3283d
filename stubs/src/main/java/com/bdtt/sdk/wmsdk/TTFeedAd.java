// Stand-in for the ByteDance "TT" (Pangle) ad SDK under its renamed package (not served here): only the members the app calls.
package com.bdtt.sdk.wmsdk;

import android.view.View;

/** A feed ad; a video one also has a view that plays it. */
public interface TTFeedAd extends TTNativeAd {

    View getAdView();

    void setVideoAdListener(VideoAdListener listener);

    interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);
    }
}
