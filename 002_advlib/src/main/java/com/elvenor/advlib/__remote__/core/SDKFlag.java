/*
 * Holds one process-wide flag that the host sets and the ad library reads; it stays false until
 * setWarmStartOpenAd is called.
 */
package com.elvenor.advlib.__remote__.core;

/** Switches the host sets for the ad library. */
public class SDKFlag {
    /** Whether the host opened the ad library on a warm start (then the shared user is reused). */
    private static boolean sWarmStartOpenAd;

    public static boolean getWarmStartOpenAd() {
        return sWarmStartOpenAd;
    }

    public static void setWarmStartOpenAd(boolean warmStart) {
        sWarmStartOpenAd = warmStart;
    }
}
