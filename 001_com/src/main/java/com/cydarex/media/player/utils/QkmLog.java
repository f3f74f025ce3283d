/*
 * Wraps android.util.Log with a level gate: i and w print only when level is at or below their
 * priority, while e always prints.
 */
package com.cydarex.media.player.utils;

import android.util.Log;

/** Player log, filtered by the level set through QkmPlayerView.QkmSetLogLevel. */
public class QkmLog {
    public static int level = Log.INFO;

    public static void i(String tag, String msg) {
        if (level <= Log.INFO) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (level <= Log.WARN) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
