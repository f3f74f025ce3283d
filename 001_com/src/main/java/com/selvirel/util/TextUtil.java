/*
 * Formats play counts for display: formatCount picks the unit, trim cuts the value to one decimal,
 * and the String overloads parse the text first with 0 as the fallback.
 */
package com.selvirel.util;

import java.util.Locale;

/**
 * Short display form of counts: below 10000 as is, above with one decimal and 万 (10^4) or
 * 亿 (10^8).
 */
public class TextUtil {

    public static String formatCount(long count) {
        if (count < 10000L) {
            // Negative counts show as 0.
            return String.valueOf(Math.max(count, 0L));
        }
        if (count < 100000000L) {
            return trim(count / 10000d) + "万";
        }
        return trim(count / 100000000d) + "亿";
    }

    public static String formatCount(String count) {
        return formatCount(NumberUtil.parseNumber(count, 0L));
    }

    private static String trim(double value) {
        // This truncates rather than rounds: 19999 gives 1.9999, and floor(19.999) / 10 = 1.9, so
        // the result is "1.9万"; 10000 gives "1.0", which is trimmed to "1".
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }

    public static String formatCountText(String count) {
        return formatCount(count) + "次播放";
    }

    public static String formatNumberText(String count) {
        return formatCount(count) + "次播放";
    }

    public static String formatWatchNum(String count) {
        return formatCount(count) + "次播放";
    }
}
