/*
 * Flags rapid repeat clicks by remembering the last view id and time in static fields shared by
 * all callers; the no-argument form uses id -1 and 500 ms.
 */
package com.norvarel.framework.core.utils;

import android.os.SystemClock;

/** Tells a second click on the same view within a short time from a real one. */
public class ClickUtil {
    private static long lastTime;
    private static int lastId;

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(-1, 500L);
    }

    public static synchronized boolean isFastDoubleClick(int viewId, long interval) {
        long now = SystemClock.elapsedRealtime();
        // e.g. two taps on id 5 at 1000 and 1300 ms with interval 500 give true; a tap on another
        // id in between resets the pair.
        boolean fast = viewId == lastId && now - lastTime < interval;
        lastId = viewId;
        lastTime = now;
        return fast;
    }
}
