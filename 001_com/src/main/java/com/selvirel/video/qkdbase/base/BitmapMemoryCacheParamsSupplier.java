/*
 * Fresco calls get() to read the bitmap memory cache limits, and the size is worked out from the
 * device's per-app memory class on each call.
 */
package com.selvirel.video.qkdbase.base;

import android.app.ActivityManager;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/** Fresco bitmap memory cache sized to a quarter of the app's memory class (at most 64 MB). */
public class BitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

    private final ActivityManager activityManager;

    public BitmapMemoryCacheParamsSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    @Override
    public MemoryCacheParams get() {
        // getMemoryClass is in megabytes: 128 gives 32 MB, and 256 gives 64 MB, the cap, so larger
        // classes also stay at 64 MB.
        int max = Math.min(activityManager.getMemoryClass() * 1024 * 1024 / 4, 64 * 1024 * 1024);
        // At most 256 cached bitmaps. The eviction queue size, its entry count and the size of a
        // single entry get no limit of their own.
        return new MemoryCacheParams(max, 256, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }
}
