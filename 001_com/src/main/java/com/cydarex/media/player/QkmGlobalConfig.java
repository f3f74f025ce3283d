/*
 * Holds two process-wide flags read by QkmPlayerView: enablePreopen gates preloading, and
 * enableLocalCache appears in its SDK report.
 */
package com.cydarex.media.player;

/** Process-wide player options handed to QkmPlayerView.GlobalInit. */
public class QkmGlobalConfig {
    public boolean enableLocalCache;
    public boolean enablePreopen;

    public void setEnableLocalCache(boolean enable) {
        enableLocalCache = enable;
    }

    public void setEnablePreopen(boolean enable) {
        enablePreopen = enable;
    }
}
