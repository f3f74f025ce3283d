/*
 * Schedules a single wake-up broadcast four minutes ahead, using the most exact alarm call the
 * running Android version offers. The alarm does not repeat, so whoever handles the broadcast must
 * call scheduleRefresh again to keep refreshing.
 */
package com.brinotia.innotechchat.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AlarmManagerUtils {
    /**
     * 4 × 60 × 1000 = 240000 ms.
     */
    private static final int REFRESH_INTERVAL = 4 * 60 * 1000;//4分钟

    /**
     * 利用AlarmManager定时发送刷新广播
     * RTC使用的是UTC时间（世界标准时间 从1970.1.1开始）
     */
    public static void scheduleRefresh(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The action ends with the package name, so each app that embeds this code gets its own
        // broadcast.
        Intent intent = new Intent("com.brinotia.innotechchat.refresh" + context.getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call, so
        // a new schedule replaces the pending alarm rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long startTime = System.currentTimeMillis() + REFRESH_INTERVAL;
        if (alarmManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and up the alarm fires even while the device is in Doze idle.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, startTime, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, startTime, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, startTime, pendingIntent);
            }
        }
    }
}
