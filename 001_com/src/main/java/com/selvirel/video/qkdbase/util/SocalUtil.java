/*
 * Formats a timestamp as a short relative label and removes an author_ prefix from ids.
 * formatRelativeTime checks year, then month, then the day difference inside the same month. The
 * outcome is "刚刚", HH:mm, a weekday name, a month label or a year and month label. Any failure,
 * such as a null time, gives an empty string.
 */
package com.selvirel.video.qkdbase.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SocalUtil {

    private static final String TIME_FORMAT = "HH:mm";
    private static final String MONTH_FORMAT = "M月";
    private static final String YEAR_MONTH_FORMAT = "yyyy年M";
    /**
     * Indexed by DAY_OF_WEEK minus 1, because Calendar numbers Sunday as 1.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static String formatTime(Long time, boolean timeOnly) {
        return formatRelativeTime(time, timeOnly, false);
    }

    public static String formatRelativeTime(Long time, boolean timeOnly, boolean isNull) {
        String descTime = "";
        try {
            Calendar now = Calendar.getInstance();
            Calendar milliTime = Calendar.getInstance();
            milliTime.setTimeInMillis(time);
            if (now.get(Calendar.YEAR) == milliTime.get(Calendar.YEAR)) {
                if (now.get(Calendar.MONTH) == milliTime.get(Calendar.MONTH)) {
                    // The difference is taken only within the same month. With now on the 10th,
                    // the 4th gives 6 and a weekday name, while the 3rd gives 7 and the month
                    // label. Future days give negative values and fall to the month label too.
                    switch (now.get(Calendar.DAY_OF_MONTH) - milliTime.get(Calendar.DAY_OF_MONTH)) {
                        case 0:
                            // Under 60 seconds shows "刚刚", or an empty string when isNull is set.
                            // timeOnly always forces HH:mm.
                            if (!timeOnly && System.currentTimeMillis() - time < 60 * 1000) {
                                descTime = isNull ? "" : "刚刚";
                            } else {
                                descTime = formatMillis(time, TIME_FORMAT);
                            }
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            int day = milliTime.get(Calendar.DAY_OF_WEEK);
                            descTime = WEEK_DAYS[day - 1];
                            break;
                        default:
                            descTime = formatMillis(time, MONTH_FORMAT);
                            break;
                    }
                } else {
                    descTime = formatMillis(time, MONTH_FORMAT);
                }
            } else {
                descTime = formatMillis(time, YEAR_MONTH_FORMAT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return descTime;
    }

    private static String formatMillis(long milli, String format) {
        Date date = new Date(milli);
        return formatDate(date, format);
    }


    private static String formatDate(Date date, String format) {
        // A new formatter per call, using the default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    public static String stripAuthorPrefix(String authorId) {
        if (TextUtils.isEmpty(authorId)) {
            return null;
        }
        // Example: "author_123" becomes "123". Other ids are returned unchanged, and null or empty
        // gives null.
        return authorId.startsWith("author_") ? authorId.substring("author_".length()) : authorId;
    }
}
