/*
 * Both public methods end in send, which builds one BADGE_COUNT_UPDATE broadcast naming this app's
 * launcher activity. updateBadge takes the count from the notifications still shown, and
 * dismissBadge sends zero.
 */
package com.selvirel.video.qkdbase.util;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Launcher icon badge: the number of this app's notifications still shown, sent with the common
 * badge broadcast (launchers without support ignore it).
 */
public class BadgeUtil {

    public static void updateBadge(Context context, int iconRes) {
        int count = 0;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getActiveNotifications exists only from API 23, so older devices always send 0, the same
        // as dismissBadge; on API 23 and up, three shown notifications send 3.
        if (nm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            count = nm.getActiveNotifications().length;
        }
        send(context, count);
    }

    public static void dismissBadge(Context context, int iconRes) {
        send(context, 0);
    }

    private static void send(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        // Without a launch activity there is no class name to put in the broadcast, so nothing is
        // sent.
        if (component == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }
}
