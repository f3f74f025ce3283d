/*
 * Formats millisecond timestamps as text, and checks whether a send time given in nanoseconds is
 * at least five seconds old.
 */
package com.brinotia.innotechchat.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * 时间戳转化带格式的时间字符串
     *
     */
    public static String formatTime(long time, String dateFormat) {
        Date date = new Date(time);
        // A new formatter is made on each call and uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(date);
    }

    /**
     * 给出的时间是否已经超时: 超出5秒 return true
     *
     * @param sendTime 消息发送时间:纳秒
     * @return 超时：true；未超时：false
     */
    public static boolean isExpired(long sendTime) {
        // Nanoseconds are divided by 1000000 to get milliseconds, so 1000000000000000 ns is
        // 1000000000 ms. It counts as expired once the wall clock is 5000 ms or more past that.
        long l = System.currentTimeMillis() - sendTime / 1000000;
        if (l >= 5000) {
            return true;
        }
        return false;
    }
}
