/*
 * Opens this app's system notification settings from any Context. A non-Activity context is
 * wrapped so that every activity it starts gets the new-task flag. The actual page choice is left
 * to OS.openNotificationSettingForApp.
 */
package com.selvirel.video.qkdbase.util;

import android.content.Context;
import android.content.Intent;

import com.selvirel.video.qkdbase.config.OS;

/** Opens this app's notification settings. */
public class NotificationPageHelper {

    public static void openNotificationSetting(Context context) {
        // A null context returns without opening anything.
        if (context == null) {
            return;
        }
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. The
            // wrapper adds that flag to each intent passed to startActivity(Intent).
            context = new android.content.ContextWrapper(context) {
                @Override
                public void startActivity(Intent intent) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    super.startActivity(intent);
                }
            };
        }
        OS.openNotificationSettingForApp(context);
    }

    public static void openNotificationSettings(Context context) {
        openNotificationSetting(context);
    }
}
