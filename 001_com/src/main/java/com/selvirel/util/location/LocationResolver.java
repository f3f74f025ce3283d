/*
 * Stores the location as one pipe-joined string of five fields and splits it back on read; any
 * read that does not yield five fields falls back to zeros and empty names.
 */
package com.selvirel.util.location;

import com.selvirel.util.SpUtil;

/**
 * The last location the location service resolved, kept in the settings so it outlives the
 * process.
 */
public class LocationResolver {

    private static final String KEY = "key_location_resolved";

    public static void resolve(double latitude, double longitude, String province, String city, String adCode) {
        SpUtil.putData(KEY, latitude + "|" + longitude + "|" + nonNull(province) + "|" + nonNull(city) + "|" + nonNull(adCode));
    }

    private static String nonNull(String s) {
        // Stripping '|' from names keeps the field count at five, and null becomes empty.
        return s == null ? "" : s.replace("|", "");
    }

    private static String[] saved() {
        // The -1 limit keeps trailing empty fields, so "1.5|2.5|||" splits into 5 parts rather
        // than 2.
        String[] parts = SpUtil.getData(KEY, "0|0|||").split("\\|", -1);
        return parts.length == 5 ? parts : new String[]{"0", "0", "", "", ""};
    }

    /**
     * {latitude, longitude}; zeros when nothing was resolved.
     */
    public static double[] getLatLng() {
        String[] s = saved();
        try {
            return new double[]{Double.parseDouble(s[0]), Double.parseDouble(s[1])};
        } catch (NumberFormatException e) {
            return new double[]{0, 0};
        }
    }

    /**
     * {province, city, area code}.
     */
    public static String[] getCityInfo() {
        String[] s = saved();
        return new String[]{s[2], s[3], s[4]};
    }
}
