/*
 * Sends log and record messages to Logcat at debug level; log, record and logDebug all use the
 * fixed tag "CrashHelper", and logDebugWithTag takes a caller's tag.
 */
package com.selvirel.video.qkdbase.util;

import android.support.annotation.NonNull;
import android.util.Log;

public class CrashHelper {

    private static String TAG = "CrashHelper";

    public static void log(@NonNull String content) {
        logDebug(content);
    }

    public static void record(@NonNull String content) {
        logDebug(content);
    }

    public static void logDebug(@NonNull String content) {
        logDebugWithTag(TAG, content);
    }

    public static void logDebugWithTag(@NonNull String tag, @NonNull String content) {
        Log.d(tag, content);
    }

}
