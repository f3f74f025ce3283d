/*
 * Writes debug-level Logcat lines only while App.debug is true, and checks that flag on every
 * call.
 */
package com.selvirel.sdk.util;

import android.util.Log;

import com.norvarel.framework.core.common.App;

/**
 * Debug-only log lines (App.debug).
 */
public class DebugLoggerHelper {

    private static final String TAG = "QkdDebug";

    public static void log(String msg) {
        logWithTag(TAG, msg);
    }

    public static void log(String tag, String msg) {
        logWithTag(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        if (App.debug) {
            // String.valueOf turns a null message into the text null.
            Log.d(tag, String.valueOf(msg));
        }
    }
}
