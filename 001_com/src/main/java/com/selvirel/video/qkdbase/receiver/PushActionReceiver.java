/*
 * Handles button taps from the permanent notification. A broadcast carrying ACTION_PUSH and an
 * action id opens the calendar, opens Wi-Fi settings, or stops the permanent notification, and
 * each of these sends its own report code through PushHelper. Every broadcast with the matching
 * action ends by collapsing the status bar. A null intent or any other action returns before that.
 */
package com.selvirel.video.qkdbase.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.selvirel.video.qkdbase.service.PermanentNotificationService;
import com.selvirel.video.qkdbase.util.PushHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public class PushActionReceiver extends BroadcastReceiver {

    /**
     * Int extra that names the pressed button. It is read with ACTION_CODE_4 as the default, and 4
     * has no case of its own here.
     */
    public static final String EXTRA_ACTION_ID = "action_id";
    public static final String EXTRA_PUSH_CONFIG = "push_config";

    public static final int ACTION_CODE_0 = 0;
    public static final int ACTION_CALENDAR = 1;
    public static final int ACTION_WIFI_SETTINGS = 2;
    public static final int ACTION_STOP_NOTIFICATION = 3;
    public static final int ACTION_CODE_4 = 4;
    public static final int ACTION_CODE_5 = 5;
    public static final int ACTION_CODE_6 = 6;
    public static final int ACTION_CODE_7 = 7;
    public static final int ACTION_CODE_8 = 8;

    /**
     * Only broadcasts whose action matches this string, ignoring case, are handled.
     */
    public static final String ACTION_PUSH = "com.selvirel.video.intent.action.PUSH_ACTION";

    public AtomicBoolean enabled = new AtomicBoolean(true);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }
        if (!ACTION_PUSH.equalsIgnoreCase(intent.getAction())) {
            return;
        }
        // A missing extra gives 4. Ids 0 and 4 to 8 fall to the default branch, so for them the
        // receiver only collapses the status bar.
        int actionId = intent.getIntExtra(EXTRA_ACTION_ID, ACTION_CODE_4);
        switch (actionId) {
            case ACTION_CALENDAR: {
                // 桌面日历入口
                try {
                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                    intent1.addCategory(Intent.CATEGORY_DEFAULT);
                    // NEW_TASK is needed to start an activity from a receiver's context.
                    // CLEAR_TASK and TASK_ON_HOME start the calendar in a fresh task that goes
                    // back to the home screen.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK |
                            Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                    Uri uri = Uri.parse("content://com.android.calendar/");
                    intent1.setDataAndType(uri, "time/epoch");
                    // A failed start is only printed, so the report below is sent even when no
                    // calendar opens.
                    context.startActivity(intent1);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                PushHelper.getInstance().onPermanentNotificationReport("5");
                break;
            }
            case ACTION_WIFI_SETTINGS: {
                // 手机WIFI设置入口
                try {
                    Intent intent1 = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // As with the calendar, a missing settings screen is printed and the report
                    // still goes out.
                    context.startActivity(intent1);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                PushHelper.getInstance().onPermanentNotificationReport("2");

                break;
            }
            case ACTION_STOP_NOTIFICATION: {
                // 常驻通知栏停止入口
                PushHelper.getInstance().cancelPermanentNotification();

                PushHelper.getInstance().onPermanentNotificationReport("4");

                try {
                    Intent intent1 = new Intent();
                    intent1.setClass(context, PermanentNotificationService.class);
                    context.stopService(intent1);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
            default: {
                break;
            }
        }

        // 收起状态栏
        PushHelper.collapseStatusBar(context);

    }

}
