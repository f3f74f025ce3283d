/*
 * Checks whether the app's notifications are enabled and opens settings screens to change them:
 * the general app-details page, or a ColorOS notification manager activity that falls back to app
 * details when it can't be started. Both go through start, which adds FLAG_ACTIVITY_NEW_TASK so a
 * non-activity context can launch them.
 */
package com.norvarel.framework.core.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

/** Notification permission state and the settings pages that change it. */
public class NotificationUtil {
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void openNormalAppSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        start(context, intent);
    }

    public static void openOppoNotifySetting(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.coloros.notificationmanager", "com.coloros.notificationmanager.AppDetailActivity"));
        intent.putExtra("pkg_name", context.getPackageName());
        // The target activity receives the package and the app label as extras named pkg_name and
        // app_name.
        intent.putExtra("app_name", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        try {
            start(context, intent);
        } catch (Exception e) {
            // startActivity throws, e.g. ActivityNotFoundException when the activity is absent,
            // and the general details page opens instead.
            openNormalAppSetting(context);
        }
    }

    private static void start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
