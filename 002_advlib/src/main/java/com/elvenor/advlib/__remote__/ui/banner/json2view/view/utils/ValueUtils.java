/*
 * Turns layout attribute strings into values.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils;

/** Reads attribute values of json2view layouts. */
public class ValueUtils {
    /** "true" or "1" (any case, trimmed) is true; anything else, null included, false. */
    public static boolean str2boolean(String value) {
        if (value == null) return false;
        String v = value.trim();
        // For example, " TRUE " gives true, while "yes" and "01" give false.
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }
}
