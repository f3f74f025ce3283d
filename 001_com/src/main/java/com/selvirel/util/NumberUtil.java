/*
 * Each parser trims first and catches every exception, so null text (NullPointerException) and
 * malformed text (NumberFormatException) both give the default.
 */
package com.selvirel.util;

/**
 * Number parsing that returns the given default for null, blank or malformed text.
 */
public class NumberUtil {

    public static int parseInt(String text, int def) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static int parseIntOrDefault(String text, int def) {
        return parseInt(text, def);
    }

    public static long parseLong(String text, long def) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static long toLong(String text, long def) {
        return parseLong(text, def);
    }

    public static float parseFloat(String text, float def) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static double parseDouble(String text, double def) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * A whole number, also from decimal text ("12.0" gives 12).
     */
    public static long parseNumber(String text, long def) {
        // Long.MIN_VALUE marks a failed whole-number parse. "12.7" fails here and the cast cuts it
        // to 12, and "-12.7" to -12.
        long value = parseLong(text, Long.MIN_VALUE);
        // Text that really is Long.MIN_VALUE also takes the double path, whose cast still returns
        // Long.MIN_VALUE. Text beyond the long range is clamped by the cast to Long.MAX_VALUE or
        // Long.MIN_VALUE.
        return value != Long.MIN_VALUE ? value : (long) parseDouble(text, def);
    }
}
