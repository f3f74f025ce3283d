package com.selvirel.video.qkdbase.permission;

import com.selvirel.util.SpUtil;

/**
 * Auto-start permission has no system query: it counts as granted once the app's sticky service
 * was restarted by the system (which needs that permission on most ROMs).
 */
public class AutoStartPermissionHelper {

    private static final String KEY_AUTO_STARTED = "key_auto_start_permission_started";

    public static void setAutoStarted(boolean started) {
        SpUtil.putData(KEY_AUTO_STARTED, started);
    }

    public static boolean isAutoStartOpen() {
        return SpUtil.getData(KEY_AUTO_STARTED, false);
    }

    public static boolean isGranted() {
        return isAutoStartOpen();
    }
}
