/*
 * Runs work on the main thread through one Handler bound to the main looper.
 */
package com.norvarel.framework.core.utils;

import android.os.Handler;
import android.os.Looper;

/** Runs a task on the main thread (at once when already there). */
public class ThreadUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable r) {
        // On the main thread the task runs synchronously before this returns; from elsewhere it is
        // queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
