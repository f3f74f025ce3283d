package com.selvirel.video.qkdbase.permission;

import android.content.Context;
import android.provider.Settings;

/** Whether the app may draw over other apps. */
public class FloatPermissionHelper {

    public static boolean hasPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static boolean hasFloatPermission(Context context) {
        return hasPermission(context);
    }
}
