/*
 * An error-level log helper.
 */
package com.norvarel.platform.log;

import android.util.Log;

/** Platform log lines under one tag. */
public class LogUtils {
    private static final String TAG = "platform";

    public static void e(String msg) {
        // String.valueOf writes a null message as the text null instead of failing.
        Log.e(TAG, String.valueOf(msg));
    }
}
