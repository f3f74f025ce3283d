/*
 * Keeps the latest A/B magic string in one static field; setting null stores "", so the getter
 * never returns null.
 */
package com.elvenor.advlib.__remote__.misc.abtest;

/** The A/B test group the ad server put this device in last (sent back with each request). */
public class AbHitMagic {
    private static String sLatest = "";

    public static String getLastestMagic() {
        return sLatest;
    }

    public static void setLastestMagic(String magic) {
        sLatest = magic == null ? "" : magic;
    }
}
