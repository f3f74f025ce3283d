/*
 * Single shared instance whose two bases are captured together when the class loads. A wrong
 * device clock at that moment stays in every later reading.
 */
package com.selvirel.util;

import android.os.SystemClock;

/**
 * App clock: the wall time read once at start plus the elapsed real time since, so changing the
 * device clock later does not move it.
 */
public class LocaleTimeTask {

    private static final LocaleTimeTask INSTANCE = new LocaleTimeTask();
    private final long baseTime = System.currentTimeMillis();
    private final long baseElapsed = SystemClock.elapsedRealtime();

    public static LocaleTimeTask getInstance() {
        return INSTANCE;
    }

    public long getBaseTime() {
        return baseTime;
    }

    public long getCurrentTime() {
        // With a base of 1,000,000 and an elapsed reading of 5,000 at load, a later elapsed
        // reading of 65,000 gives 1,060,000.
        return baseTime + (SystemClock.elapsedRealtime() - baseElapsed);
    }

    public long getCurrentTimeMillis() {
        return getCurrentTime();
    }
}
