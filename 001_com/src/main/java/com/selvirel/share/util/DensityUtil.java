/*
 * Forwards dp-to-pixel conversion to the app-wide DensityUtil and returns its result unchanged.
 */
package com.selvirel.share.util;

/**
 * The share module's name for com.selvirel.util.DensityUtil.
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        return com.selvirel.util.DensityUtil.dp2px(dp);
    }
}
