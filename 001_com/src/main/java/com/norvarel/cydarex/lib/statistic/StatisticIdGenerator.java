/*
 * Produces a report id by joining a process-wide counter, a base time from LocaleTimeTask,
 * wall-clock time, time since boot and a random int with "|" and hashing that text with
 * MD5Utils.getMD5Code. The method is synchronized and the counter atomic, so concurrent calls take
 * different counter values.
 */
package com.norvarel.cydarex.lib.statistic;

import android.os.Build;
import android.os.SystemClock;

import com.norvarel.framework.core.security.MD5Utils;
import com.selvirel.util.LocaleTimeTask;

import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Builds per-event ids for statistic reports (also the share ids of the app).
 */
public class StatisticIdGenerator {
    /**
     * Seeded from wall-clock time at class load and static, so every call draws from the same
     * generator.
     */
    private static final Random random = new Random(System.currentTimeMillis());
    private static final AtomicLong sequence = new AtomicLong(0L);
    public static synchronized String generateId() {
        //拼接自增序号、baseTime、currentTimeMillis、elapsedRealtime和随机数，再取MD5
        long baseTime = LocaleTimeTask.getInstance().getBaseTime();
        long currentTimeMillis = System.currentTimeMillis();
        // Uses nanoseconds from API 17 (JELLY_BEAN_MR1), where elapsedRealtimeNanos exists, and
        // milliseconds on older versions.
        long elapsedRealtime=Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1?SystemClock.elapsedRealtimeNanos():SystemClock.elapsedRealtime() ;
        int nextInt = random.nextInt();
        return MD5Utils.getMD5Code(sequence.getAndIncrement() + "|" + baseTime + "|" + currentTimeMillis + "|" + elapsedRealtime + "|" + nextInt);
    }
}
