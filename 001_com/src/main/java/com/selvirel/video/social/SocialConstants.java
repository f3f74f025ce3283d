/*
 * Shared count cap of 99 and its "99+" display text.
 */
package com.selvirel.video.social;

public class SocialConstants {
    public static int maxCount = 99;
    public static String maxCountText = "99+";
}
