/*
 * Shows a single download-progress notification for an app update from a custom RemoteViews
 * layout, always under id 1001. A caller first calls start with the download's url and md5 to
 * reset the bar and wire the retry button. It then calls updateProgress as the download advances,
 * and ends with dismiss on success or showRetry on failure. Each public step reposts the shared
 * notification through notifyWithFlags after any view edits. dismiss also queues a message to
 * MyHandler, which cancels the notification a second later. If buildNotification fails,
 * notification stays null and the show calls post nothing.
 */
package com.selvirel.video.qkdbase.update.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.model.IconConfigModel;
import com.selvirel.video.qkdbase.update.service.UpdateApkService;
import com.selvirel.video.qkdbase.update.util.UpdateUtil;

import java.lang.ref.SoftReference;

public class UpdateNotification {

    /**
     * showRetry only writes its status into the log.
     */
    public final static int STATUS_PROGRESS = 1;
    public final static int STATUS_RETRY = 2;
    private static final String TAG = "UpdateNotification";

    /**
     * The same id is used for every post and for the delayed cancel, so each notify replaces the
     * previous notification instead of adding another; MyHandler reads it too.
     */
    private static final int NOTIFICATION_ID = 1001;
    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * Last percent shown; updateProgress compares against it to throttle reposts, and start resets
     * it to 0.
     */
    private int progress;
    /**
     * The Handler binds to the Looper of the thread that runs the constructor, so that thread
     * needs one; dismiss uses it for the delayed cancel.
     */
    private Handler handler;

    public UpdateNotification(@NonNull String packageName) {
        Context context = ContextUtil.getContext();
        // On O and later, buildNotification names the "version" channel, so the channel is created
        // before building.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context);
        }
        Intent intent = new Intent();
        // The tap target is an activity named by string, so renaming that class isn't caught at
        // compile time.
        intent.setComponent(new ComponentName(ContextUtil.getContext().getPackageName(), "com.selvirel.video.qkdbase.activity.push.PushJumpTransitionActivity"));
        PendingIntent pendingIntent = PendingIntent.getActivity(ContextUtil.getContext(), 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = buildNotification(context);
        if (notification != null) {
            // The custom layout replaces the builder's standard content; every private setter
            // below writes into this view and returns early when it or the notification is null.
            notification.contentView = createRemoteViews(packageName);
            notification.contentIntent = pendingIntent;
        }
        handler = new MyHandler(notificationManager);
    }

    /**
     * Creates the "version" channel and its group once. An existing channel is left as is, so
     * edits here to importance, lights or badges reach only devices where the channel doesn't
     * exist yet.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createChannel(Context context) {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            String id = "version";
            if (manager.getNotificationChannel(id) != null) {
                return;
            }
            NotificationChannelGroup group = new NotificationChannelGroup("qkdVideo", "群体消息推送");
            manager.createNotificationChannelGroup(group);
            NotificationChannel channel = new NotificationChannel(id, "消息推送", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.setShowBadge(true);
            channel.enableVibration(false);
            manager.createNotificationChannel(channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the bar to 0 with an empty label and a hidden retry button, and points the retry
     * button at this url and md5. Call it before updateProgress so the throttle starts from zero.
     */
    public void start(String url, String md5) {
        UpdateUtil.log("notify start");
        progress = 0;
        bindRetryIntent(url, md5);
        setRetryVisible(false);
        setContentText("");
        setProgressBar(progress);
        notifyWithFlags(Notification.FLAG_ONLY_ALERT_ONCE);
    }

    public void updateProgress(int percent) {
        // Reposts at most every 5 points. With progress at 10, 13 is skipped and 15 posts, and 100
        // always posts so the bar can finish on a smaller step. A percent below the stored one
        // never posts.
        if (percent >= progress + 5 || percent >= 100) {
            progress = percent;
            setProgressBar(percent);
            setContentText(percent + "%");
            // FLAG_ONLY_ALERT_ONCE keeps reposts under the same id from alerting again.
            notifyWithFlags(Notification.FLAG_ONLY_ALERT_ONCE);
        }
    }

    /**
     * Reposts as auto-cancel, then removes the notification after 1000 ms through MyHandler. The
     * message's what is the notification id, but handleMessage cancels for any message.
     */
    public void dismiss() {
        UpdateUtil.log("notify dismiss");
        notifyWithFlags(Notification.FLAG_AUTO_CANCEL);
        handler.sendEmptyMessageDelayed(NOTIFICATION_ID, 1000);
    }

    /**
     * An empty content keeps the previous label. The retry button it shows runs the intent bound
     * by start, and auto-cancel lets a tap clear the notification.
     */
    public void showRetry(int status, String content) {
        UpdateUtil.log("notify retry status:" + status);
        if (!TextUtils.isEmpty(content)) {
            setContentText(content);
        }
        setRetryVisible(true);
        notifyWithFlags(Notification.FLAG_AUTO_CANCEL);
    }

    private void notifyWithFlags(int flag) {
        try {
            if (notification == null) return;
            // The flag is assigned rather than added, so each post carries only the one flag
            // passed in; for example, a retry's FLAG_AUTO_CANCEL is dropped by the next
            // updateProgress.
            notification.flags = flag;
            notificationManager.notify(NOTIFICATION_ID, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RemoteViews createRemoteViews(String packageName) {
        return new RemoteViews(packageName, R.layout.notification_update_apk);
    }

    private void setContentText(String content) {
        if (notification == null) return;
        if (notification.contentView != null) {
            notification.contentView.setTextViewText(R.id.text_view_content, content);
        }
    }

    private void setProgressBar(int progress) {
        if (notification == null) return;
        if (notification.contentView != null) {
            // The max is fixed at 100, so callers pass a percent; false makes the bar determinate.
            notification.contentView.setProgressBar(R.id.progress_par, 100, progress, false);
        }
    }

    private void setRetryVisible(boolean visible) {
        if (notification == null) return;
        if (notification.contentView != null) {
            notification.contentView.setViewVisibility(R.id.textview_retry, visible ? View.VISIBLE : View.GONE);
        }
    }

    private void bindRetryIntent(String url, String md5) {
        if (notification == null) return;
        if (notification.contentView != null) {
            Intent i = new Intent(ContextUtil.getContext(), UpdateApkService.class);
            i.putExtra("url", url);
            i.putExtra("md5", md5);
            PendingIntent pendingIntent = PendingIntent.getService(ContextUtil.getContext(), 0, i, 0);
            // A tap on retry starts UpdateApkService with the url and md5 extras.
            notification.contentView.setOnClickPendingIntent(R.id.textview_retry, pendingIntent);
        }
    }

    /**
     * Builds a bare notification with a time and icons. From O on it must name the "version"
     * channel, and from Jelly Bean it also sets high priority. Any exception yields null, which
     * every other method checks for.
     */
    public Notification buildNotification(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder builder = new Notification.Builder(context, "version");
                builder.setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.mipmap.notify_logo)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), IconConfigModel.getAppLauncherIcon()));
                return builder.build();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_0");
                builder.setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.mipmap.notify_logo)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), IconConfigModel.getAppLauncherIcon()));
                return builder.build();
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_0");
                builder.setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.mipmap.notify_logo)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), IconConfigModel.getAppLauncherIcon()));
                return builder.build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Being a static nested class, it holds no reference to UpdateNotification, and it keeps the
     * manager only through a SoftReference.
     */
    private static class MyHandler extends Handler {
        private SoftReference<NotificationManager> managerRef;

        private MyHandler(NotificationManager manager) {
            this.managerRef = new SoftReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                NotificationManager manager = this.managerRef.get();
                if (manager == null) {
                    // If the manager has been collected, this drops every pending message and
                    // callback instead of cancelling.
                    removeCallbacksAndMessages(null);
                    return;
                }
                manager.cancel(NOTIFICATION_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
