/*
 * Formats time as text in the device's locale and time zone. Every formatter is created fresh from
 * a pattern, so no SimpleDateFormat instance is shared between threads. The same helper serves the
 * day stamps, ISO-style dates, the notification date and the lock-screen date and clock. The lunar
 * date is read separately from the ICU Chinese calendar.
 */
package com.selvirel.video.qkdbase.util;

import android.icu.util.ChineseCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date and time texts and day stamps (local time zone). */
public class TimeStampUtils {

    private static final TimeStampUtils INSTANCE = new TimeStampUtils();

    public static TimeStampUtils getInstance() {
        return INSTANCE;
    }

    private static String format(String pattern, long millis) {
        // Built with Locale.getDefault(), so month and weekday names follow the device language.
        // The examples in the comments are English results.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** Day stamp of today, e.g. "20191231". */
    public String getCurrentDayStamp() {
        return format("yyyyMMdd", System.currentTimeMillis());
    }

    public String getDateStamp() {
        // Same value as getCurrentDayStamp.
        return getCurrentDayStamp();
    }

    /** Today as "yyyy-MM-dd". */
    public String getToday() {
        return getDateString(System.currentTimeMillis());
    }

    public String getTodayDate() {
        return getToday();
    }

    public String getDateString(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /** Date for the permanent notification, e.g. "12/31 Tue". */
    public String formatDate(long millis) {
        return format("MM/dd EEE", millis);
    }

    /** Date for the lock screen, e.g. "December 31, Tuesday". */
    public String getDate() {
        return format("MMMM d, EEEE", System.currentTimeMillis());
    }

    /** Clock for the lock screen, "HH:mm". */
    public String getTime() {
        return format("HH:mm", System.currentTimeMillis());
    }

    public String getCurrentTimeText() {
        return getTime();
    }

    /** Today's date in the Chinese lunar calendar, e.g. "Lunar 11/17". */
    public String getLunarDate() {
        // android.icu classes exist only from API 24 onward.
        ChineseCalendar lunar = new ChineseCalendar(new Date());
        // MONTH counts from 0 in ICU calendars, so 1 is added. For example, the eleventh lunar
        // month reads as 10.
        int month = lunar.get(Calendar.MONTH) + 1;
        int day = lunar.get(Calendar.DAY_OF_MONTH);
        // IS_LEAP_MONTH is 1 for the intercalary copy of a month, which adds the "leap " prefix.
        boolean leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        return "Lunar " + (leap ? "leap " : "") + month + "/" + day;
    }
}
