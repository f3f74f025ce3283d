/*
 * Reports a notch only on API 28 and later, where the decor view's root insets expose a display
 * cutout with at least one bounding rectangle.
 */
package com.selvirel.util;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Whether the screen has a notch (display cutout).
 */
public class NotchScreenUtil {

    public static boolean hasNotch(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        // Null before the decor view is attached to a window, so calling this too early returns
        // false.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets != null ? insets.getDisplayCutout() : null;
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }

    public static boolean hasNotch() {
        return hasNotch(ActivityTaskManager.getTopActiveActivity());
    }
}
