/*
 * Keeps one process-wide CPC video cache in the "cpc_video_cache" folder under the app cache
 * directory.
 */
package com.elvenor.advlib.__remote__.core.clicache.videocache;

import android.content.Context;

import java.io.File;

/** The video cache of CPC ads, in the app's cache folder; terminated ones are made anew. */
public class CPCVideoCache extends VideoCache {
    private static CPCVideoCache sInstance;

    private CPCVideoCache(File dir) {
        super(dir);
    }

    public static synchronized CPCVideoCache getInstance(Context context) {
        // Rebuilt whenever status is -1, whether terminated or never created; the Context of the
        // building call picks the folder.
        if (sInstance == null || sInstance.status == -1) {
            sInstance = new CPCVideoCache(new File(context.getCacheDir(), "cpc_video_cache"));
        }
        return sInstance;
    }
}
