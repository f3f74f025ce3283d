/*
 * Declares init and release; INSTANCE is CpcAdPlayerManager.getInstance(), read once.
 */
package com.selvirel.video.qkdbase.ad.cpc.video;

/** The one player shared by the CPC ad videos. */
public interface ICpcAdVideoPlayer {
    ICpcAdVideoPlayer INSTANCE = CpcAdPlayerManager.getInstance();

    void init();

    void release();
}
