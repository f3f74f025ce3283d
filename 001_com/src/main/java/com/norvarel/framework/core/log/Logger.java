/*
 * Writes framework lines to logcat under the tag "framework" unless a tag is passed. Verbose and
 * debug lines pass only while App.debug is true; info, warning and error lines always print.
 */
package com.norvarel.framework.core.log;

import android.util.Log;

import com.norvarel.framework.core.common.App;

/** Framework log; debug and verbose lines only in debug builds. */
public class Logger {
    private static final String TAG = "framework";

    public static void v(String msg) {
        // String.valueOf makes a null message print as the text "null".
        if (App.debug) Log.v(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (App.debug) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(Throwable t) {
        // Logs the throwable's toString as the message and its stack trace after it.
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
