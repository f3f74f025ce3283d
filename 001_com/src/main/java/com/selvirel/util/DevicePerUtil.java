/*
 * Classifies the device once into five levels and caches the result in a static field, so the
 * first caller's context decides it for the life of the process.
 */
package com.selvirel.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Device performance level from CPU core count and total memory, worked out once.
 */
public class DevicePerUtil {

    public enum Level {
        LOW, MIDDLE, HIGH, BEST, ULTIMATE
    }

    private static Level level;

    public static Level getLevel(Context context) {
        if (level != null) {
            return level;
        }
        int cores = Runtime.getRuntime().availableProcessors();
        long totalMb = 0;
        // Without a context or an ActivityManager the memory stays 0, which makes the level LOW
        // whatever the core count.
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            totalMb = info.totalMem / (1024 * 1024);
        }
        // Checked from the top down. For example, 8 cores with 5800 MB fails the 6000 test and
        // lands on BEST.
        if (cores >= 8 && totalMb >= 6000) {
            level = Level.ULTIMATE;
        } else if (cores >= 8 && totalMb >= 4000) {
            level = Level.BEST;
        } else if (cores >= 4 && totalMb >= 3000) {
            level = Level.HIGH;
        } else if (cores >= 4 && totalMb >= 2000) {
            level = Level.MIDDLE;
        } else {
            level = Level.LOW;
        }
        return level;
    }

    public static boolean isHighPerformanceDevice(Context context) {
        // Relies on declaration order: HIGH, BEST and ULTIMATE pass, so reordering the enum
        // changes the answer.
        return getLevel(context).ordinal() >= Level.HIGH.ordinal();
    }

    public static boolean isHighPerformance(Context context) {
        return isHighPerformanceDevice(context);
    }

    public static boolean isLowPerformance(Context context) {
        return getLevel(context) == Level.LOW;
    }
}
