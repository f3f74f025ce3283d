/*
 * Ties a cache folder to a status code that is set at construction and moved to -1 by terminate.
 */
package com.elvenor.advlib.__remote__.core.clicache.videocache;

import java.io.File;

/** A disk cache of ad videos: 0 ready, -1 broken or stopped (then it is made again). */
public abstract class VideoCache {
    protected final File dir;
    /**
     * Volatile, so CPCVideoCache.getInstance on another thread sees a terminate; nothing sets it
     * back to 0.
     */
    protected volatile int status;

    protected VideoCache(File dir) {
        this.dir = dir;
        status = dir.isDirectory() || dir.mkdirs() ? 0 : -1;
    }

    public int getCliCashStatus() {
        return status;
    }

    public void terminate() {
        status = -1;
    }
}
