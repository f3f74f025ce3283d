/*
 * Keeps a resident notification in the foreground and, when a loop configuration is present,
 * rotates its image through a list of picture URLs. onStartCommand dispatches on the integer
 * "action_id" extra: 5 and 7 start showing through startRealWork, 3 closes, 6 redraws the current
 * picture, and 8 overlays a short-lived view at the top of the screen. startRealWork loads the
 * loop settings, then scheduleRefresh and refreshImage call each other through the handler,
 * advancing picIndex each cycle. showBitmapNotification and showPlaceholderNotification edit the
 * RemoteViews obtained from PushHelper and repost under the id given to startForeground, while
 * showState gates both the dispatch and the refresh loop.
 */
package com.selvirel.video.qkdbase.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.PushConfig;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.util.BitmapUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.StringUtils;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.AssistantRemoteConnection;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.push.PushRouterManagerActivity;
import com.selvirel.video.qkdbase.model.IconConfigModel;
import com.selvirel.video.qkdbase.model.PushCustomContentModel;
import com.selvirel.video.qkdbase.permission.AutoStartPermissionHelper;
import com.selvirel.video.qkdbase.util.KeepAppLiveStrategyManager;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 常驻通知栏的服务
 *
 */
public class PermanentNotificationService extends Service {

    private static final String TAG = "--PNS--";
    private NotificationManager notificationManager;
    /**
     * Replaced with the PushHelper instance on each start and each redraw; volatile because
     * download callbacks may run off the main thread.
     */
    private volatile Notification notification;
    private volatile RemoteViews remoteViews;
    // region 轮播
    private int refreshIntervalSeconds = 60;
    /**
     * Divisor for every index wrap; startRealWork sets it to pics.size() only after checking the
     * list is not empty.
     */
    private int picCount = 1; // 图片数量
    /**
     * Grows by one per refresh and is reduced modulo picCount before use, so with three pictures
     * it cycles 0, 1, 2, 0.
     */
    private AtomicInteger picIndex = new AtomicInteger(0); // 图片位于list的index
    /**
     * Replaced wholesale by the configured list in startRealWork.
     */
    private List<String> pics = new ArrayList<>();
    /**
     * 0 before any show, 5 once startRealWork has shown the notification, 3 after a close; only 5
     * and 3 are written in this class.
     */
    private AtomicInteger showState = new AtomicInteger(0);
    /**
     * Fixed at 1, so the carousel branch in startRealWork runs every time the notification is
     * shown.
     */
    private final int mode = 1;  // mode = 1 轮播
    /**
     * Filled from the "push_config" extra or the cold-start cache, and kept between starts so a
     * later show can reuse it.
     */
    private PushConfig.ResidentBarLoopPic loopPicConfig = null;
    // endregion 轮播
    private WeakHandler handler = new WeakHandler();
    /**
     * Created once in onCreate and handed out by onBind.
     */
    private MyBinder binder;

    // 浮窗
    private WindowManager windowManager = null;
    /**
     * Built once by initWindow and reused for every overlay.
     */
    private WindowManager.LayoutParams windowParams = null;
    /**
     * Time of the last overlay that was added; compared with windowIntervalMillis to throttle
     * action 8.
     */
    private long lastWindowShowTime = 0;
    /**
     * 10 * 60 * 1000 = 600000 ms, so only one overlay can appear per ten minutes.
     */
    private final long windowIntervalMillis = 10 * 60 * 1000;

    /**
     * Sizes the overlay to the full screen width and 81dp high, anchored top-centre. Not focusable
     * and not touch-modal, so key input stays with the app beneath and touches outside the strip
     * pass through.
     */
    private void initWindow(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowParams = new WindowManager.LayoutParams();
        windowParams.width = ScreenUtil.getScreenWidth();
        windowParams.height = ScreenUtil.dp2px(81.0F);
        windowParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowParams.format = PixelFormat.RGBA_8888;
        // From Android O, TYPE_APPLICATION_OVERLAY is the overlay type available to apps; older
        // releases use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        windowParams.windowAnimations = R.style.NotificationAnimation;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate()");
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (binder == null) {
            binder = new MyBinder();
        }
        // Informs the keep-alive manager that this service has been created.
        KeepAppLiveStrategyManager.getInstance().onServiceCreate(false);
    }

    /**
     * Every path returns START_STICKY through stickyResult. Exceptions are caught, printed and
     * reported, so a malformed request does not take down the service.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand()");
        try {
            if (intent != null) {
                Log.e("--show--", "--PNS----PushActionReceiver.PUSH_ACTION_SHOW--normal");
                // A missing extra reads as 0 and falls into the default case, which does nothing.
                int actionValue = intent.getIntExtra("action_id", 0);
                switch (actionValue) {
                    case 5:
                        Log.e("--show--", "--PNS----PushActionReceiver.PUSH_ACTION_SHOW");
                        // Skipped while already shown, so repeated show requests do not restart
                        // the carousel.
                        if (showState.get() != 5 && showState.get() != 7) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                Log.e("--show--", "--PNS----not show before 5.0");
                                // Records state 5 without showing anything, so later show requests
                                // are ignored.
                                showState.set(5);
                                return stickyResult(intent, flags, startId);
                            }

                            // Malformed JSON is ignored and loopPicConfig keeps its previous
                            // value.
                            try {
                                String loopConfig = intent.getStringExtra("push_config");
                                if (!TextUtils.isEmpty(loopConfig)) {
                                    loopPicConfig = JsonUtil.fromJson(loopConfig, PushConfig.ResidentBarLoopPic.class);
                                }
                            } catch (Exception ignored) {
                            }
                            KeepAppLiveStrategyManager.getInstance().onShowPermanentNotification();

                            startRealWork();
                        }

                        break;
                    // Close: drops the foreground notification, stops the carousel and reports the
                    // close as "4".
                    case 3:
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            Log.e("--show--", "--PNS----not show before 5.0");
                            return stickyResult(intent, flags, startId);
                        }

                        Log.e("--show--", "--PNS----PushActionReceiver.PUSH_ACTION_CLOSE");
                        PushHelper.getInstance().onPermanentNotificationReport("4");
                        showState.set(3);

                        stopForeground(true);
                        PushHelper.getInstance().collapseStatusBar(this);

                        // Clearing the handler cancels any pending refreshImage, and state 3 also
                        // makes refreshImage return early.
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }

                        if (AbTestManager.getInstance().isCloseNotifyRestartApp()) {
                            Intent intentClose = new Intent();
                            intentClose.setAction("android.intent.action.CLOSE_PERMANENT_NOTIFICATION");
                            sendBroadcast(intentClose);
                            Log.e("--show--", "--PNS----sendBroadcast(intentClose)");
                        }

                        if (handler == null) {
                            handler = new WeakHandler();
                        }
                        // Posted after the clear above, so this delayed unregister is the only
                        // task left on the handler.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PushHelper.getInstance().unregisterBroadcastReceiver();
                                PushHelper.getInstance().unregisterCloseBroadcastReceiver();
                            }
                        }, 1000);

                        break;

                    // Re-show after a close; acts only in state 3. Unlike case 5, it does not
                    // notify the keep-alive manager.
                    case 7:
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            Log.e("--show--", "--PNS----not show before 5.0");
                            return stickyResult(intent, flags, startId);
                        }

                        Log.e("--show--", "--PNS----PushActionReceiver.PUSH_ACTION_SHOW_AFTER_CLOSE");

                        if (showState.get() == 3) {
                            try {
                                String loopConfig = intent.getStringExtra("push_config");
                                if (!TextUtils.isEmpty(loopConfig)) {
                                    loopPicConfig = JsonUtil.fromJson(loopConfig, PushConfig.ResidentBarLoopPic.class);
                                }
                            } catch (Exception ignored) {
                            }
                            startRealWork();
                        }
                        break;
                    // Redraws the picture at the current index while shown. Example: picIndex 4,
                    // picCount 3 gives tmp 1, so url is pics[1] and preUrl is pics[0]. When tmp is
                    // 0, preUrl is "". With no pictures, url stays "".
                    case 6:
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            Log.e("--show--", "--PNS----not show before 5.0");
                            return stickyResult(intent, flags, startId);
                        }

                        Log.e("--show--", "--PNS----PushActionReceiver.PUSH_ACTION_UPDATE");
                        if (showState.get() == 5 || showState.get() == 7) {
                            String url = "";
                            String preUrl = "";
                            if (picCount > 0 && !ListUtils.isEmpty(pics)) {
                                int tmp = picIndex.get() % picCount;
                                url = pics.get(tmp % picCount);
                                preUrl = tmp - 1 >= 0 ? pics.get((tmp - 1) % picCount) : "";
                            }
                            LoadImageUtil.downloadImage(this, url, preUrl, new LoadImageUtil.ImageDownloadStatusListener() {
                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    showBitmapNotification(bitmap);
                                }

                                @Override
                                public void onFailure() {
                                    showPlaceholderNotification();
                                }
                            });
                        }
                        break;
                    // Top-of-screen overlay built from the "push_data" JSON.
                    case 8:
                        // 防止频繁弹
                        if (System.currentTimeMillis() - lastWindowShowTime <= windowIntervalMillis) {
                            break;
                        }
                        PushCustomContentModel model = PushCustomContentModel.fromJson(intent.getStringExtra("push_data"));
                        // An unparsable model leaves lastWindowShowTime untouched, so the next
                        // request can try again.
                        if (model == null) {
                            break;
                        }
                        model.setNotificationShowType("1");
                        Log.e("--show--", "JF_PUSH--showWindowNotification--begin--");
                        if (windowManager == null || windowParams == null) {
                            initWindow(this);
                        }

                        // A new view is inflated for each overlay, so the click and removal
                        // lambdas each hold only their own view.
                        View transitionView = LayoutInflater.from(this).inflate(R.layout.layout_notification_for_window, null);
                        SimpleDraweeView ivImg = transitionView.findViewById(R.id.iv_img);
                        TextView tvTitle = transitionView.findViewById(R.id.tv_title);
                        TextView tvContent = transitionView.findViewById(R.id.tv_content);
                        LinearLayout llLogo = transitionView.findViewById(R.id.ll_logo);
                        // Display types 12 and 13 hide the logo row; every other type shows it.
                        switch (model.getDisplayType()) {
                            case 12:
                            case 13:
                                llLogo.setVisibility(View.GONE);
                                break;
                            default:
                                llLogo.setVisibility(View.VISIBLE);
                        }
                        // This marker value makes the overlay show the app launcher icon from
                        // resources instead of downloading an image.
                        if (TextUtils.equals(model.getBigImage(), "ILLEGAL_AVATAR_URL")) {
                            ivImg.setImageURI(Uri.parse("res" + "://" + getPackageName() + "/" + IconConfigModel.getAppLauncherIcon()));
                        } else {
                            LoadImageUtil.loadImageBySize(ivImg, LoadImageUtil.buildThumbnailUrl(model.getBigImage()), ScreenUtil.dip2px(0));
                        }
                        tvTitle.setText(model.getTitle());
                        tvContent.setText(StringUtils.orDefault(model.getDesc(), "").trim());

                        // The getParent check turns this into a no-op when a click has already
                        // removed the view.
                        Runnable removeViewRunnable = () -> {
                            if (transitionView != null && windowManager != null && transitionView.getParent() != null) {
                                windowManager.removeView(transitionView);
                            }
                            Log.e("--show--", "JF_PUSH--showWindowNotification--removeview--");
                        };

                        // A click reports "1", opens the push router in a new task (needed when
                        // starting from a service), cancels the pending auto-removal and removes
                        // the view immediately.
                        transitionView.setOnClickListener(v -> {
                            model.setNotificationShowType("1");
                            PushHelper.getInstance().onNotificationReport(model, "1");
                            Intent intent1 = new Intent();
                            intent1.setClass(this, PushRouterManagerActivity.class);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.putExtras(PushRouterManagerActivity.createArguments(model));
                            startActivity(intent1);
                            if (transitionView != null && windowManager != null && transitionView.getParent() != null) {
                                v.removeCallbacks(removeViewRunnable);
                                windowManager.removeViewImmediate(transitionView);
                            }
                            Log.e("--show--", "JF_PUSH--showWindowNotification--click--");
                        });
                        // The overlay removes itself after 6000 ms unless it is clicked first.
                        transitionView.postDelayed(removeViewRunnable, 6000);
                        windowManager.addView(transitionView, windowParams);
                        // Only set after addView returns; if addView throws, the outer catch skips
                        // this, so the throttle is not armed.
                        lastWindowShowTime = System.currentTimeMillis();
                        PushHelper.getInstance().onNotificationReport(model, "6");
                        Log.e("--show--", "JF_PUSH--showWindowNotification--end--");
                        break;
                    default:
                        break;
                }
            } else {
                // A null intent is what a START_STICKY restart delivers, so this path shows the
                // notification again on its own.
                Log.e("--show--", "--PNS----PushActionReceiver.PUSH_ACTION_SHOW--START_STICKY");
                AutoStartPermissionHelper.setAutoStarted(true);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    Log.e("--show--", "--PNS----not show before 5.0");
                    return stickyResult(intent, flags, startId);
                }
                // An unparsable stored config or a disabled resident bar stops the show. An empty
                // stored value still lets it proceed.
                String pushConfig = SpUtil.getData("key_push_config", "");
                if (!TextUtils.isEmpty(pushConfig)) {
                    PushConfig pushConfigModel = JSONUtils.toObj(pushConfig, PushConfig.class);
                    if (pushConfigModel == null || pushConfigModel.getEnableResidentBar() == 0) {
                        return stickyResult(intent, flags, startId);
                    }
                }

                startRealWork();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        return stickyResult(intent, flags, startId);
    }

    /**
     * 执行真正的开启常驻通知栏的逻辑
     */
    private void startRealWork() {
        // If PushHelper has no notification, nothing is shown and showState keeps its old value.
        notification = PushHelper.getInstance().getPermanentNotificationInstance();
        if (notification != null) {
            PushHelper.getInstance().registerBroadcastReceiver();
            // Notifications posted later under this same id replace this one.
            startForeground(20190213, notification);
            Log.e("--show--", "--PNS----doRealWork");
            showState.set(5);
            // region 轮播配置
            if (mode == 1) {
                // Without a config from the intent, the cached push config is used.
                if (loopPicConfig == null) {
                    PushConfig pushConfig = ColdStartCacheManager.getInstance().getPushConfig();
                    if (pushConfig != null) {
                        loopPicConfig = pushConfig.getmResidentBarLoopPic();
                    }
                }

                // Without any loop config, the notification stays up with no carousel.
                if (loopPicConfig == null) {
                    Log.e("--show--", "--PNS----doRealWork--mRresidentBarLoopPic is empty");
                    return;
                }

                // Intervals of 5 seconds or less become 5; for example, 3 becomes 5 and 20 stays
                // 20.
                refreshIntervalSeconds = loopPicConfig.getmSecond();
                if (refreshIntervalSeconds <= 5) {
                    refreshIntervalSeconds = 5;
                }

                pics = loopPicConfig.getmPics();
                if (ListUtils.isEmpty(pics)) {
                    Log.e("--show--", "--PNS----doRealWork--mPics is empty");
                    return;
                }
                picCount = pics.size();
                picIndex.set(0);
                // The first picture change comes 5000 ms after showing; later ones use
                // refreshIntervalSeconds.
                scheduleRefresh(5000);
                Log.e("--show--", "--PNS----doRealWork--end");
            }
            // endregion 轮播配置
        }
    }

    /**
     * 预加载当前图片，并在延时后刷新通知栏图片
     *
     * @param delay 延时毫秒数
     */
    private void scheduleRefresh(int delay) {
        // Preloads the picture refreshImage will use next, then clears pending tasks so only one
        // refresh is ever queued.
        loadCurrentPic();
        if (handler == null) {
            handler = new WeakHandler();
        }
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> refreshImage(), delay);
    }

    /**
     * 预加载当前轮播的图片
     */
    private void loadCurrentPic() {
        // A download with no listener only warms the image cache; nothing is shown here.
        String imgUrl = pics.get(picIndex.get() % picCount);
        LoadImageUtil.downloadImage(this, imgUrl, null, null);
    }


    /**
     * One carousel step. It reschedules itself, so the loop runs until the state becomes 3 or 0.
     */
    private void refreshImage() {
        if (showState.get() == 3 || showState.get() == 0) {
            return;
        }
        // Wrapping the stored value keeps the counter from growing without limit.
        picIndex.set(picIndex.get() % picCount);
        if (!ListUtils.isValidIndex(picIndex.get(), pics)) {
            // Shows the placeholder but keeps the loop running.
            showPlaceholderNotification();
            scheduleRefresh(refreshIntervalSeconds * 1000);
            return;
        }
        // Example: pics [A, B, C] with picIndex 2 gives url C and preUrl B. The next step wraps 3
        // back to 0.
        int tmp = picIndex.get() % picCount;
        String url = pics.get(tmp % picCount);
        String preUrl = tmp - 1 >= 0 ? pics.get((tmp - 1) % picCount) : "";

        LoadImageUtil.downloadImage(this, url, preUrl, new LoadImageUtil.ImageDownloadStatusListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                showBitmapNotification(bitmap);
            }

            @Override
            public void onFailure() {
                showPlaceholderNotification();
            }
        });
        // Incremented before rescheduling, so scheduleRefresh preloads the picture for the next
        // step.
        picIndex.getAndIncrement();

        scheduleRefresh(refreshIntervalSeconds * 1000);

        Log.e("--show--", "--PNS----change notification icon,doRefreshImage");
    }

    /**
     * 加载完成的时候，更新通知栏
     *
     * @param info 加载到的图片
     */
    private void showBitmapNotification(Bitmap info) {
        // Before onCreate has run there is no manager, and nothing is posted.
        if (notificationManager == null) {
            return;
        }
        try {
            // Both the notification and its views are fetched again from PushHelper on each
            // redraw.
            notification = PushHelper.getInstance().getPermanentNotificationInstance();
            if (PushHelper.getInstance().getmPermanentNotificationRemoteView() != null) {
                remoteViews = PushHelper.getInstance().getmPermanentNotificationRemoteView().get();
            }
            if (notification == null || remoteViews == null) {
                return;
            }
            // A usable bitmap gets the normal play icon; otherwise the placeholder image and the
            // red play icon are used.
            if (BitmapUtil.isAvailable(info)) {
                remoteViews.setImageViewBitmap(R.id.iv_image_permanent, info);
                remoteViews.setImageViewResource(R.id.iv_video_permanent, R.drawable.icon_notification_video_play_permenent);
            } else {
                remoteViews.setImageViewResource(R.id.iv_image_permanent, R.drawable.img_notification_place_holder);
                remoteViews.setImageViewResource(R.id.iv_video_permanent, R.drawable.icon_notification_video_play_permenent_red);
            }
            // Reposting under the foreground id replaces the shown notification.
            notificationManager.notify(20190213, notification);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        Log.e("--show--", "--PNS----dealWithLoadBitmapSuccess");
    }

    /**
     * 加载失败的时候，就加载占位图
     */
    private void showPlaceholderNotification() {
        // Uses the same lookup as showBitmapNotification but always sets the placeholder image and
        // the red play icon.
        if (notificationManager == null) {
            return;
        }
        try {
            notification = PushHelper.getInstance().getPermanentNotificationInstance();
            if (PushHelper.getInstance().getmPermanentNotificationRemoteView() != null) {
                remoteViews = PushHelper.getInstance().getmPermanentNotificationRemoteView().get();
            }
            if (notification == null || remoteViews == null) {
                return;
            }
            remoteViews.setImageViewResource(R.id.iv_image_permanent, R.drawable.img_notification_place_holder);
            remoteViews.setImageViewResource(R.id.iv_video_permanent, R.drawable.icon_notification_video_play_permenent_red);
            notificationManager.notify(20190213, notification);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        Log.e("--show--", "--PNS----dealWithLoadBitmapFailed");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the notification when the service ends.
        stopForeground(true);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns the binder created in onCreate.
        return binder;
    }

    /**
     * Answers getData with a fixed string naming this service.
     */
    class MyBinder extends AssistantRemoteConnection.Stub {
        @Override
        public String getData() throws RemoteException {
            return "PermanentNotificationService";
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Ignores its arguments. START_STICKY makes the system recreate the service after it is
     * killed, with a null intent.
     */
    private int stickyResult(Intent intent, int flag, int startId) {
        return START_STICKY;
    }

}
