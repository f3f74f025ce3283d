/*
 * Gives one shared instance that reports whether the running system is at least API 21 (Lollipop).
 */
package com.selvirel.video.qkdbase.util;

import android.os.Build;

/** Whether the system's per-app notification settings page can be opened directly. */
public class YYHelper {

    private static final YYHelper INSTANCE = new YYHelper();

    public static YYHelper getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        // True on API 21 and newer, false below that.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
