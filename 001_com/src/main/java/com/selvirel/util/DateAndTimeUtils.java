/*
 * Date helpers on a shared instance. The current time comes from the LocaleTimeTask clock rather
 * than the device clock, day counts compare local midnights, and text parses as a date-time, a
 * date or a raw number.
 */
package com.selvirel.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateAndTimeUtils {

    private static final DateAndTimeUtils INSTANCE = new DateAndTimeUtils();

    public static DateAndTimeUtils getInstance() {
        return INSTANCE;
    }

    public long getCurrentTime() {
        return LocaleTimeTask.getInstance().getCurrentTime();
    }

    public long getCurrentTimeMillis() {
        return getCurrentTime();
    }

    /**
     * Calendar days between two instants, whatever their order (same day gives 0).
     */
    public int getDaysBetween(long time1, long time2) {
        // Rounding instead of truncating absorbs a 23- or 25-hour day across a daylight-saving
        // change. For example, 23:00 on one day and 01:00 two days later map to midnights two days
        // apart, giving 2.
        return (int) Math.round(Math.abs(startOfDay(time1) - startOfDay(time2)) / (24.0 * 60 * 60 * 1000));
    }

    private long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" (or just the date, or a number of milliseconds) to milliseconds; 0 if
     * unreadable.
     */
    public long parseToMillis(String text) {
        // Null text makes parse throw NullPointerException, which falls through to parseLong and
        // yields 0.
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
            } catch (ParseException | NullPointerException ignored) {
            }
        }
        return NumberUtil.parseLong(text, 0L);
    }
}
