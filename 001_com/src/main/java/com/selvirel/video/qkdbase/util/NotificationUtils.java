/*
 * Builds a notification that opens MainActivity when tapped, and posts it. On API 26 and above it
 * first creates the high-importance channel CHANNEL_ID, then uses the framework builder with that
 * channel. Below API 26 it uses the support-library compat builder without a channel.
 * createNotification returns null if building throws. showNotification always posts under id 1, so
 * each new notification replaces the last one posted this way.
 */
package com.selvirel.video.qkdbase.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.selvirel.video.qkdbase.activity.MainActivity;

/**
 * @brief 消息通知Widget,notification
 */
public class NotificationUtils extends ContextWrapper {

    /**
     * Shared by createNotificationChannel and buildNotificationBuilder; the builder's
     * notifications go to the channel with this id.
     */
    public static final String CHANNEL_ID = "channel_1";
    public static final String CHANNEL_NAME = "channel_name_1";

    /**
     * Looked up once from the system service, then cached.
     */
    private NotificationManager notificationManager;

    public NotificationUtils(Context base) {
        super(base);

    }

    /**
     * 创建渠道
     */
    public void createNotificationChannel() {
        // Within this class it is called only on the API 26+ branch. Any Throwable is swallowed,
        // so a failure leaves no channel and gives no sign.
        try {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // 创建通知渠道
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            getNotificationManager().createNotificationChannel(notificationChannel);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 获取notifcaton管理
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * 创建Notification的Builder(8.0以上)
     *
     * @param title 标题
     * @param msg   消息内容
     */
    public Notification.Builder buildNotificationBuilder(String title, String msg) {
        // Uses the application context; the channel id passed here has to match the one registered
        // in createNotificationChannel.
        return new Notification.Builder(getApplicationContext(), NotificationUtils.CHANNEL_ID)
                .setContentTitle(title)//标题
                .setContentText(msg)//消息
                .setSmallIcon(android.R.drawable.stat_notify_more)//小图标
                .setAutoCancel(true);
    }

    /**
     * 创建兼容的Notification的Builder(8.0以下)
     *
     * @param title 标题
     * @param msg   消息内容
     */
    public NotificationCompat.Builder buildCompatNotificationBuilder(String title, String msg) {
        // Uses the one-argument compat constructor without a channel; it is reached only on the
        // pre-26 branch.
        return new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(title)//标题
                .setContentText(msg)//消息
                .setSmallIcon(android.R.drawable.stat_notify_more)//小图标
                .setAutoCancel(true);
    }

    /**
     * 创建一个默认配置Notification
     *
     * @param title 标题
     * @param msg   消息
     */
    public Notification createNotification(String title, String msg) {
        Notification notification = null;
        try {

            // Both branches set the same tap action, opening MainActivity; only the builder type
            // and the channel step differ.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0
                createNotificationChannel();
                Notification.Builder builder = buildNotificationBuilder(title, msg);
                Intent intent = new Intent(this, MainActivity.class);
                PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
                builder.setContentIntent(pi);
                notification = builder.build();//通知对象
            } else {
                NotificationCompat.Builder builder = buildCompatNotificationBuilder(title, msg);
                Intent intent = new Intent(this, MainActivity.class);
                PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
                builder.setContentIntent(pi);
                notification = builder.build();//通知对象
            }
        } catch (Exception e) {
            // On failure the stack trace is printed and the caller gets null.
            e.printStackTrace();
        }
        return notification;
    }

    /**
     * 显示Notification
     *
     * @param notification 创建好的Notification
     */
    public void showNotification(Notification notification) {
        try {
            NotificationManager notificationManager = getNotificationManager();
            if (notificationManager == null) {
                return;
            }
            // The fixed id 1 makes each call replace the previous notification from this class
            // instead of adding another.
            notificationManager.notify(1, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
