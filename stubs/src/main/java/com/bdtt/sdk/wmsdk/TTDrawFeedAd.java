// Stand-in for the ByteDance "TT" (Pangle) ad SDK under its renamed package (not served here): only the members the app calls.
package com.bdtt.sdk.wmsdk;

/** A full-screen feed ad of the small-video list. */
public interface TTDrawFeedAd extends TTFeedAd {

    void setCanInterruptVideoPlay(boolean canInterrupt);
}
