/*
 * One static helper; callers that must not crash when a service start is refused route their
 * startService calls through it.
 */
package com.selvirel.video.qkdbase.common.utils;

import android.content.Context;
import android.content.Intent;

import com.weiqi.slog.SLog;

/** Small app helpers. */
public class QkdUtils {

    /** Starts a service, logging instead of throwing when the system refuses (e.g. in background). */
    public static void startServiceSafely(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (Exception e) {
            SLog.e("QkdUtils", "startService failed: " + e.getMessage());
        }
    }
}
