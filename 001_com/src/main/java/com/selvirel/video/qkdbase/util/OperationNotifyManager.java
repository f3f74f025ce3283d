/*
 * Shows an operation banner at the top of the current activity's content view, triggered in three
 * ways: after a no-play wait, at startup, or after enough accumulated watch time. Each trigger
 * loads the cached config, checks that it is enabled and, in daily mode, that it has not already
 * fired for today's date stamp, then calls doShowNotifyWork. doShowNotifyWork queues showNotify on
 * the handler for that notify type. showNotify inflates and binds the banner, slides it in,
 * schedules a 4-second auto-dismiss, stores today's stamp and reports the display. Touch and
 * dismiss paths both end in removeNotifyView. The singleton's touch state, view references and
 * watch-time counters are shared by every banner, so each showNotify overwrites them.
 */
package com.selvirel.video.qkdbase.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.config.model.OperationNotifyModelAndConfig;
import com.selvirel.sdk.config.model.OperationNotifyModelAndConfigInfo;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.push.PushRouterManagerActivity;
import com.selvirel.video.qkdbase.model.IconConfigModel;
import com.selvirel.video.qkdbase.model.PushCustomContentModel;
import com.selvirel.video.qkdbase.video.PlayerViewManager;

import java.util.concurrent.atomic.AtomicBoolean;

import statistic.report.ReportUtil;

/**
 * 运营活动应用内通知
 */
public class OperationNotifyManager {

    /**
     * Drag state shared by every NotifyOnTouchListener: downY is set on ACTION_DOWN, moveDistance
     * is updated on ACTION_MOVE and read on UP/CANCEL to choose between tap, snap-back and
     * swipe-away.
     */
    private float downY = 0;
    private float moveDistance = 0;
    private float alphaValue = 0;

    /**
     * One handler per trigger type, so cancelNoVvNotify can clear the pending no-VV show without
     * touching the others; ensureHandlers rebuilds any that were nulled.
     */
    private WeakHandler noVvHandler = new WeakHandler();
    private WeakHandler startupAlertHandler = new WeakHandler();
    private WeakHandler afterWatchHandler = new WeakHandler();
    private WeakHandler dismissHandler = new WeakHandler();

    /**
     * afterWatchStartTime is an elapsedRealtime base point and afterWatchElapsed the accumulated
     * milliseconds; once afterWatchTriggered becomes true, nothing in this class resets it, so the
     * after-watch banner is shown at most once per instance.
     */
    private long afterWatchStartTime = 0;
    private long afterWatchElapsed = 0;
    private AtomicBoolean afterWatchTriggered = new AtomicBoolean(false);

    /**
     * Holder idiom: the instance is created when getInstance first loads the holder class, and
     * class initialization makes that creation happen once.
     */
    private static class OperationNotifyManagerHolder {
        private static final OperationNotifyManager instance = new OperationNotifyManager();
    }

    public static OperationNotifyManager getInstance() {
        return OperationNotifyManagerHolder.instance;
    }

    private OperationNotifyManager() {
    }

    /**
     * Reassigned on every showNotify and read by bindNotifyContent right after; goView is assigned
     * only when the layout type is 1.
     */
    private SimpleDraweeView avatarView;
    private TextView titleView;
    private TextView contentView;
    private TextView goView;

    /**
     * Loaded lazily from SharedPreferences by ensureConfigLoaded and then kept, so later changes
     * to the stored config are not picked up by this instance.
     */
    private OperationNotifyModelAndConfigInfo configInfo;

    /**
     * Recreates any trigger handler that is null, on the main looper; noVvHandler becomes null
     * after cancelNoVvNotify, so the next scheduled show needs this.
     */
    private void ensureHandlers() {
        if (noVvHandler == null) {
            noVvHandler = new WeakHandler(Looper.getMainLooper());
        }
        if (startupAlertHandler == null) {
            startupAlertHandler = new WeakHandler(Looper.getMainLooper());
        }
        if (afterWatchHandler == null) {
            afterWatchHandler = new WeakHandler(Looper.getMainLooper());
        }
    }

    /**
     * dismissHandler is never nulled in this class; the check only covers its first use.
     */
    private void ensureDismissHandler() {
        if (dismissHandler == null) {
            dismissHandler = new WeakHandler(Looper.getMainLooper());
        }
    }

    /**
     * Lets the user tap the banner to open its target or drag it away; one listener is attached
     * per banner and keeps that banner's model for reports and routing.
     */
    private class NotifyOnTouchListener implements View.OnTouchListener {

        private PushCustomContentModel model;

        public NotifyOnTouchListener(PushCustomContentModel model) {
            this.model = model;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getY();
                    moveDistance = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveDistance = Math.abs(event.getY() - downY);
                    // Alpha falls linearly over a third of 90dp; e.g. at 30dp per third, a 15dp
                    // drag gives 1 - 15/30 = 0.5, and 30dp or more clamps to 0.
                    alphaValue = 1 - Math.abs(event.getY() - downY) / (ScreenUtil.dp2px(90.0F) / 3);
                    if (alphaValue <= 0) {
                        alphaValue = 0f;
                    }
                    if (alphaValue >= 1) {
                        alphaValue = 1f;
                    }
                    // Uses the absolute distance, so dragging either up or down moves the banner
                    // upward and fades it.
                    v.setTranslationY(-moveDistance);
                    v.setAlpha(alphaValue);
                    Log.e("--show--", "MotionEvent.ACTION_MOVE--" + moveDistance + "--" + alphaValue);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A movement of 10px or less counts as a tap: restore the look, route to the
                    // push activity, report action "1" and remove. Movement under a quarter of
                    // 90dp snaps back. Anything farther is a swipe-away.
                    if (moveDistance <= 10) {
                        v.setAlpha(1);
                        v.setTranslationY(0);
                        // Started from the application context rather than an activity, so
                        // FLAG_ACTIVITY_NEW_TASK is needed for the launch.
                        Router.build("qkan://app/push_router_manager_activity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).with(PushRouterManagerActivity.createArguments(model)).go(ContextUtil.getContext());
                        // 上报点击
                        ReportUtil.reportEvent281(ReportInfo.newInstance().setAction("1").setType("" + model.getDisplayType()).setResult(model.getTitle() + "--" + model.getDesc()
                                + "--" + model.getMainId() + "--" + model.getDisplayType() + "--" + model.getContentType()));
                        // 关闭View
                        removeNotifyView(v);
                        DebugLoggerHelper.log("onTouchListener--click");
                    } else if (moveDistance < ScreenUtil.dp2px(90.0F) / 4) {
                        v.setAlpha(1);
                        v.setTranslationY(0);
                    } else {
                        // 上报划走
                        ReportUtil.reportEvent281(ReportInfo.newInstance().setAction("2").setType("" + model.getDisplayType()).setResult(model.getTitle() + "--" + model.getDesc()
                                + "--" + model.getMainId() + "--" + model.getDisplayType() + "--" + model.getContentType()));
                        // 关闭View
                        removeNotifyView(v);
                        DebugLoggerHelper.log("onTouchListener--cancel");
                        OperationWriteCalendarManager.getInstance().checkAndRequestCalendar();
                    }
                    break;
            }
            // Consuming every event keeps MOVE and UP coming to this listener for the whole
            // gesture.
            return true;
        }
    }

    public void showNotify(final Activity activity, final OperationNotifyModelAndConfig modelAndConfig) {
        DebugLoggerHelper.log("showOperationNotify--begin");

        // A finishing activity is about to drop its views, so nothing is attached to it; this
        // check also covers delayed shows whose activity closed while they waited.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Without a title there is nothing to display, so no sound, view, timestamp or report
        // happens.
        if (modelAndConfig.getModel() == null || TextUtils.isEmpty(modelAndConfig.getModel().getTitle())) {
            return;
        }

        DebugLoggerHelper.log("showOperationNotify--" + modelAndConfig.getModel().getDisplayType()
                + "--" + modelAndConfig.getModel().getTitle() + "--" + modelAndConfig.getModel().getContent() + "--" + modelAndConfig.getModel().getArgs());

        // 播放铃声
        playRingtone();

        ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin defaults to 55px. It is 0 in the full-screen player or in
        // SmallVideoDetailActivity, matched by simple class name. Otherwise it is the real status
        // bar height when the system dimen resource exists.
        int statusBarHeight = 55;
        if (PlayerViewManager.getInstance().isFullScreen()
                || TextUtils.equals("SmallVideoDetailActivity", activity.getClass().getSimpleName())) {
            statusBarHeight = 0;
        } else if (ContextUtil.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android") > 0) {
            statusBarHeight = StatusBarUtil.getStatusBarHeight();
        }
        layoutParams.topMargin = statusBarHeight;
        // Layout type 1 uses notify_2, which has the go button; type 2 uses notify_3; any other
        // value falls back to notify_1.
        View notifyView = LayoutInflater.from(ContextUtil.getContext()).inflate(modelAndConfig.getConfig().getNotifyLayoutType() == 1 ? R.layout.layout_app_inner_notify_2
                : modelAndConfig.getConfig().getNotifyLayoutType() == 2 ? R.layout.layout_app_inner_notify_3 : R.layout.layout_app_inner_notify_1, null);

        avatarView = notifyView.findViewById(R.id.sdv_avatar);
        titleView = notifyView.findViewById(R.id.tv_title);
        contentView = notifyView.findViewById(R.id.tv_content);
        if (modelAndConfig.getConfig().getNotifyLayoutType() == 1) {
            goView = notifyView.findViewById(R.id.tv_go);
        }

        // 绑定数据
        PushCustomContentModel model = PushCustomContentModel.generateModelForOperationNotify(modelAndConfig.getModel());
        // Must follow the view lookups, because bindNotifyContent writes into the fields just
        // assigned.
        bindNotifyContent(notifyView, model);
        // 隐藏View
        notifyView.setVisibility(View.INVISIBLE);

        // If there is no content view, the banner is never attached; the later DismissRunnable
        // then sees no parent and does nothing.
        if (notifyView != null && decorView != null) {
            decorView.addView(notifyView, layoutParams);
        }

        ensureDismissHandler();
        // Auto-dismiss after 4000ms; if a tap or swipe already removed the banner, the runnable
        // finds no parent and neither animates nor reports.
        dismissHandler.postDelayed(new DismissRunnable(notifyView, model), 4000L);

        // 往下弹出View
        ObjectAnimator animator = ObjectAnimator.ofFloat(notifyView, "translationY", -ScreenUtil.dp2px(90.0F), 0);
        animator.setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                notifyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                notifyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();

        // 记录触发通知的时间点
        switch (modelAndConfig.getConfig().getNotifyType()) {
            case 0:
                SpUtil.putData("key_operation_notify_no_vv_timestamp", TimeStampUtils.getInstance().getDateStamp());
                break;
            case 1:
                SpUtil.putData("key_operation_notify_startup_alert_timestamp", TimeStampUtils.getInstance().getDateStamp());
                break;
            case 2:
                SpUtil.putData("key_operation_notify_after_watch_timestamp", TimeStampUtils.getInstance().getDateStamp());
                break;
        }
        DebugLoggerHelper.log("showOperationNotify--end");
        // 上报展示
        ReportUtil.reportEvent281(ReportInfo.newInstance().setAction("0").setType("" + model.getDisplayType()).setResult(model.getTitle() + "--" + model.getDesc()
                + "--" + model.getMainId() + "--" + model.getDisplayType() + "--" + model.getContentType()));
    }

    /**
     * Plays the system's default notification sound with each banner; if no ringtone can be
     * resolved it stays silent.
     */
    public void playRingtone() {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(ContextUtil.getContext(), notification);
        if (r != null) {
            r.play();
        }
    }

    /**
     * Runs 4 seconds after showNotify, slides the banner back up and removes it, then reports an
     * automatic dismissal.
     */
    private class DismissRunnable implements Runnable {

        private View notifyView;
        private PushCustomContentModel model;

        public DismissRunnable(View notifyView, PushCustomContentModel model) {
            this.notifyView = notifyView;
            this.model = model;
        }

        @Override
        public void run() {
            // Only a banner still attached is animated, so a banner already tapped or swiped away
            // is not reported a second time as auto-dismissed.
            if (notifyView != null && notifyView.getParent() != null) {
                // 往上收起View
                ObjectAnimator animator = ObjectAnimator.ofFloat(notifyView, "translationY", 0, -ScreenUtil.dp2px(90.0F));
                animator.setDuration(200);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removal, report action "3" and the calendar check run only once the
                        // 200ms slide-up has finished.
                        removeNotifyView(notifyView);
                        // 上报自动消失
                        ReportUtil.reportEvent281(ReportInfo.newInstance().setAction("3").setType("" + model.getDisplayType()).setResult(model.getTitle() + "--" + model.getDesc()
                                + "--" + model.getMainId() + "--" + model.getDisplayType() + "--" + model.getContentType()));
                        OperationWriteCalendarManager.getInstance().checkAndRequestCalendar();
                        DebugLoggerHelper.log("runnable--onAnimationEnd");
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
            }
        }
    }

    private void bindNotifyContent(View notifyView, PushCustomContentModel model) {
        if (TextUtils.isEmpty(model.getBigImage())) {
            avatarView.setImageURI(Uri.parse("res://" + ContextUtil.getPackageName() + "/" + IconConfigModel.getAppLauncherIcon()));
        } else {
            LoadImageUtil.loadImageBySize(avatarView, LoadImageUtil.buildSizedUrl(model.getBigImage(), 120, 120), ScreenUtil.dp2px(0));
        }
        titleView.setText(model.getTitle());
        contentView.setText(model.getDesc());
        if (goView != null) {
            if (model.getDisplayType() == 12
                    || model.getDisplayType() == 13) {
                goView.setText("立即回复");
            } else {
                goView.setText("立即查看");
            }
        }
        notifyView.setOnTouchListener(new NotifyOnTouchListener(model));
    }

    /**
     * Posting the removal defers it until the current touch or animation callback returns. The
     * parent check inside makes a second removal of the same view do nothing.
     */
    private void removeNotifyView(View notifyView) {
        ensureHandlers();
        dismissHandler.post(() -> {
            if (notifyView != null && notifyView.getParent() != null) {
                ((ViewGroup) notifyView.getParent()).removeView(notifyView);
            }
        });
        DebugLoggerHelper.log("resetAppInnerNotify");
    }

    /**
     * Reads the config from SharedPreferences only when none is cached, so each trigger pays that
     * cost once at most.
     */
    private void ensureConfigLoaded() {
        if (configInfo == null) {
            configInfo = OperationNotifyModelAndConfigInfo.getModelFromSp();
        }
    }

    /**
     * 触发首次 无VV 业务
     */
    public void triggerNoVvNotify(Activity activity) {
        // Order matters: the enabled check, then the daily once-per-date check, then the playback
        // check, and only then is the delayed show scheduled.
        ensureConfigLoaded();
        OperationNotifyModelAndConfig OperationNotifyModelAndConfig  =  configInfo.getNotifyVv() ;
        if (OperationNotifyModelAndConfig == null
                || OperationNotifyModelAndConfig.getConfig() == null
                || OperationNotifyModelAndConfig.getConfig().getNotifyStatus() == 0) {
            return;
        }
        String curTimeStamp = TimeStampUtils.getInstance().getDateStamp();
        // Startup type 2 means at most one show per date stamp, compared with the stamp showNotify
        // stored; any other value skips this check.
        if (OperationNotifyModelAndConfig.getConfig().getNotifyStartupType() == 2) {
            String timeStamp = SpUtil.getData("key_operation_notify_no_vv_timestamp", "");
            if (TextUtils.equals(timeStamp, curTimeStamp)) {
                return;
            }
        }
        // The no-VV banner is meant for when nothing is playing, so it is not scheduled while the
        // player is active.
        if (PlayerViewManager.getInstance().isPlaying()) {
            DebugLoggerHelper.log("triggerNoVvNotityTask cancel");
            return;
        }
        doShowNotifyWork(activity, OperationNotifyModelAndConfig);
        DebugLoggerHelper.log("triggerNoVvNotityTask");
    }

    /**
     * 触发首次 启动业务
     */
    public void triggerStartupAlertNotify(Activity activity) {
        ensureConfigLoaded();
        // Same gating as the no-VV trigger except that playback state is not checked.
        OperationNotifyModelAndConfig OperationNotifyModelAndConfig = configInfo.getNotifyOpen();
        if (OperationNotifyModelAndConfig == null
                || OperationNotifyModelAndConfig.getConfig() == null
                || OperationNotifyModelAndConfig.getConfig().getNotifyStatus() == 0) {
            return;
        }
        String curTimeStamp = TimeStampUtils.getInstance().getDateStamp();
        if (OperationNotifyModelAndConfig.getConfig().getNotifyStartupType() == 2) {
            String timeStamp = SpUtil.getData("key_operation_notify_startup_alert_timestamp", "");
            if (TextUtils.equals(timeStamp, curTimeStamp)) {
                return;
            }
        }
        doShowNotifyWork(activity, OperationNotifyModelAndConfig);
        DebugLoggerHelper.log("triggerStartupAlertNotityTask");
    }

    /**
     * Sets the base point from which the next triggerAfterWatchNotify call measures watch time;
     * once the banner has been shown, the base point stays unchanged.
     */
    public void recordAfterWatchStartTime() {
        if (!afterWatchTriggered.get()) {
            afterWatchStartTime = SystemClock.elapsedRealtime();
        }
        DebugLoggerHelper.log("recordAfterWatchNotityTaskStartTime");
    }

    /** A user action on a list: shows the watch-time notification when its time has come. */
    public void checkNotify() {
        triggerAfterWatchNotify();
    }

    /**
     * Only cancels a pending no-VV show; a banner already on screen stays until it is dismissed or
     * removed.
     */
    public void dismiss() {
        cancelNoVvNotify();
    }

    /**
     * 触发观看一定时长业务
     */
    public void triggerAfterWatchNotify() {
        // Once triggered, later calls skip all work and only log.
        if (!afterWatchTriggered.get()) {
            ensureConfigLoaded();
            OperationNotifyModelAndConfig OperationNotifyModelAndConfig = configInfo.getNotifyWatch();
            if (OperationNotifyModelAndConfig == null
                    || OperationNotifyModelAndConfig.getConfig() == null
                    || OperationNotifyModelAndConfig.getConfig().getNotifyStatus() == 0) {
                return;
            }
            String curTimeStamp = TimeStampUtils.getInstance().getDateStamp();
            if (OperationNotifyModelAndConfig.getConfig().getNotifyStartupType() == 2) {
                String timeStamp = SpUtil.getData("key_operation_notify_after_watch_timestamp", "");
                if (TextUtils.equals(timeStamp, curTimeStamp)) {
                    return;
                }
            }
            // Watch time adds up across calls: each call adds the time since the last recorded
            // start or the previous call, and it is compared with the period in seconds, e.g. a
            // period of 60 needs 60000ms in total.
            long now = SystemClock.elapsedRealtime();
            afterWatchElapsed += now - afterWatchStartTime;
            afterWatchStartTime = now;
            if (afterWatchElapsed >= OperationNotifyModelAndConfig.getConfig().getNotifyTimePeriod() * 1000) {
                // If there is no live top activity, afterWatchElapsed stays above the threshold,
                // so the next call shows the banner at once.
                Activity activity = ActivityTaskManager.getTopActivity();
                if (activity != null && !activity.isFinishing()) {
                    // Set before the show is queued so that further calls stop accumulating and
                    // cannot queue a second banner.
                    afterWatchTriggered.compareAndSet(false, true);
                    afterWatchElapsed = 0;
                    doShowNotifyWork(activity, OperationNotifyModelAndConfig);
                }
            }
        }
        DebugLoggerHelper.log("triggerAfterWatchNotityTask");
    }

    /**
     * Types 0 and 1 wait the configured period in seconds, e.g. 5 gives 5000ms, before showNotify.
     * Type 2 is posted at once because its period was already spent as the watch threshold. Any
     * other type schedules nothing.
     */
    private void doShowNotifyWork(Activity activity, OperationNotifyModelAndConfig modelAndConfig) {
        DebugLoggerHelper.log("doShowNotifyWork--begin" + modelAndConfig.getModel().getTitle());
        ensureHandlers();
        switch (modelAndConfig.getConfig().getNotifyType()) {
            case 0:
                // The queued lambda keeps the activity until it runs; showNotify then re-checks
                // that the activity is not finishing.
                noVvHandler.postDelayed(() -> {
                    showNotify(activity, modelAndConfig);
                    DebugLoggerHelper.log("doShowNotifyWork--NOTIFY_TYPE_NO_VV");
                }, modelAndConfig.getConfig().getNotifyTimePeriod() * 1000);
                break;
            case 1:
                startupAlertHandler.postDelayed(() -> {
                    showNotify(activity, modelAndConfig);
                    DebugLoggerHelper.log("doShowNotifyWork--NOTIFY_TYPE_STARTUP_ALERT");
                }, modelAndConfig.getConfig().getNotifyTimePeriod() * 1000);
                break;
            case 2:
                afterWatchHandler.post(() -> {
                    showNotify(activity, modelAndConfig);
                    DebugLoggerHelper.log("doShowNotifyWork--NOTIFY_TYPE_AFTER_WATCH");
                });
                break;
        }
        DebugLoggerHelper.log("doShowNotifyWork--end" + modelAndConfig.getModel().getTitle());
    }

    /**
     * Removes every pending no-VV show and drops the handler; a second call returns early, and the
     * next show recreates the handler through ensureHandlers.
     */
    public void cancelNoVvNotify() {
        DebugLoggerHelper.log("cancelNoVvNotityTask");
        if (noVvHandler == null) {
            return;
        }
        noVvHandler.removeCallbacksAndMessages(null);
        noVvHandler = null;
    }
}
