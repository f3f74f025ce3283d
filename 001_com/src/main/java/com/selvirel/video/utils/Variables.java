package com.selvirel.video.utils;

public class Variables {

    /**
     * Read by both initialization paths. It must be set before they run for debug and release
     * behavior to apply.
     */
    public static boolean debugMode = false;

    /** City picked on the debug login page (custom_city). */
    public static String cachedText = "";
}
