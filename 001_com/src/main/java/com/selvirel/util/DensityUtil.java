/*
 * dp and screen-size calls delegate to ScreenUtil. The navigation bar height comes from a platform
 * dimension resource, and the bar is detected by comparing the real display size with the app's
 * area.
 */
package com.selvirel.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * dp/px conversion and screen, navigation bar sizes.
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        return ScreenUtil.dip2px(dp);
    }

    public static int dip2px(float dp) {
        return ScreenUtil.dip2px(dp);
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtil.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtil.getScreenHeight(context);
    }

    public static int getNavigationBarHeight(Context context) {
        // Looks up the framework's own dimen by name. An id of 0 means the resource is missing and
        // the height is reported as 0; a found resource does not show whether the bar is on
        // screen.
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * True when the real display is taller or wider than the area the app gets.
     */
    public static boolean hasNavigationBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point real = new Point();
        display.getRealSize(real);
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return real.y > metrics.heightPixels || real.x > metrics.widthPixels;
    }
}
