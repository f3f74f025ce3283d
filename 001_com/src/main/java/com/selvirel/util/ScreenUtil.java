/*
 * Converts dp to px and reads the screen size from display metrics, using the application context
 * whenever a method has no context or is passed null.
 */
package com.selvirel.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp/px conversion from the application's display metrics.
 */
public class ScreenUtil {

    private static DisplayMetrics metrics(Context context) {
        return (context != null ? context : ContextUtil.getContext()).getResources().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Rounds to the nearest pixel: 1.5 dp at density 2.75 is 4.125 px, giving 4.
        return Math.round(dp * metrics(null).density);
    }

    /** As dp2px(int): the callers' 0 is a decode size, the screen's width (Fresco refuses a size of 0). */
    public static int dp2pxInt(float dp) {
        return dp == 0 ? getScreenWidth() : dp2px(dp);
    }

    /** Whole dp to px; 0 gives the screen's width, the size the lists decode full-width covers to. */
    public static int dp2px(int dp) {
        return dp == 0 ? getScreenWidth() : dp2px((float) dp);
    }

    /** As dp2px; 0 gives the screen's height (the other side of that decode size). */
    public static int dp2pxHeight(float dp) {
        return dp == 0 ? getScreenHeight() : dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    /** As dp2px(int): 0 is the callers' decode size, the screen's width. */
    public static int dip2px(int dp) {
        return dp2px(dp);
    }

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * metrics(context).density);
    }

    public static int px2dp(float px) {
        // Inverse of dp2px with the same rounding, so converting back need not recover the
        // original dp: 1.5 dp becomes 4 px and then 1 dp.
        return Math.round(px / metrics(null).density);
    }

    public static int getScreenWidth() {
        return metrics(null).widthPixels;
    }

    public static int getScreenHeight() {
        return metrics(null).heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * Screen width less a margin in dp.
     */
    public static int getScreenWidth(int marginDp) {
        // Casts to float so the float overload runs and a margin of 0 subtracts nothing. The int
        // overload would turn 0 into the full width.
        return getScreenWidth() - dip2px((float) marginDp);
    }

    public static int getScreenHeight(int marginDp) {
        return getScreenHeight() - dip2px((float) marginDp);
    }

    /**
     * Side of one cell of a three-column grid with the given gap in dp.
     */
    public static int getImageSize(int gapDp) {
        // Two gaps between three cells. A 1080 px screen with 4 dp gaps at density 3 gives (1080 -
        // 24) / 3 = 352 px, with any remainder dropped.
        return (getScreenWidth() - 2 * dip2px((float) gapDp)) / 3;
    }
}
