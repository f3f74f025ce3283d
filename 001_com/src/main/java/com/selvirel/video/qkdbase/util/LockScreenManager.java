package com.selvirel.video.qkdbase.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.AbTestConfig;
import com.selvirel.sdk.config.model.LockScreenConfig;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.model.DailyLimitModel;
import com.selvirel.video.qkdbase.model.LockScreenAlertConfigModel;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.concurrent.atomic.AtomicReference;

import statistic.report.ReportUtil;

/**
 * 锁屏管理类
 */
public class LockScreenManager {
    private final String tag = "--LockScreenManager--";
    private Context context;
    private boolean enabled = false;
    private static AtomicReference<DailyLimitModel> dailyLimitRef;
    private static Object LOCK = new Object();

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            try {
                String action = intent.getAction();
                Log.e("--show--","LockScreenManager--onReceive--" + action);
                if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) {
                    KeepAppLiveStrategyManager.getInstance().setScreenOff(false);
                    if (SpUtil.getData("lock_screen", true)) {
                        synchronized (LOCK) {
                            if (dailyLimitRef == null || dailyLimitRef.get() == null) {
                                dailyLimitRef = new AtomicReference<>(DailyLimitModel.getModelFromSp("key_lock_screen_limit"));
                            }
                            if (dailyLimitRef.get().getDailyCurrentUsedAmount() >= dailyLimitRef.get().getDailyLimit() ||
                                    dailyLimitRef.get().getDailyLimit() <= 0) {
                                ReportUtil.reportEvent227(new ReportInfo().setAction("2").setDuration("0"));
                                return;
                            }
                            AbTestConfig abTestConfig = AbTestManager.getInstance().getConfig();
                            if (abTestConfig != null) {
                                LockScreenConfig lockScreenConfig = abTestConfig.getLockScreenConfig();
                                int exposure = LockScreenAmountUtil.getExposureAmount();
                                int lockScreenExposure = LockScreenAmountUtil.getLockScreenExposureAmount();
                                if (lockScreenConfig != null && (lockScreenConfig.getVideoExposure() > 0 || lockScreenConfig.getLockScreenVideoExposure() > 0)
                                        && exposure >= lockScreenConfig.getVideoExposure() && lockScreenExposure >= lockScreenConfig.getLockScreenVideoExposure()) {
                                    ReportUtil.reportEvent227(new ReportInfo().setAction("3").setDuration("0"));
                                    return;
                                }
                            }
                        }
                        Log.e("--show--","LockScreenManager--onReceive--");
                        try {
                            LockScreenAlertConfigModel.getModelFromSp().saveShowLockScreenTimeStamp();
                            Router.build("qkan://app/lock_screen_video_activity")
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                                    .go(LockScreenManager.this.context);
                            // The lock-screen feed now covers the app until the home list reads the flag.
                            enabled = true;
                        } catch (Exception ignored) {
                        }
                        synchronized (LOCK) {
                            if (dailyLimitRef != null && dailyLimitRef.get() != null) {
                                dailyLimitRef.get().increaseUsedAmount();
                                dailyLimitRef.get().saveModelToSp("key_lock_screen_limit");
                            }
                        }
                    } else {
                        ReportUtil.reportEvent227(new ReportInfo().setAction("1").setDuration("0"));
                    }
                } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
                    KeepAppLiveStrategyManager.getInstance().setScreenOff(true);
                } else {
                    KeepAppLiveStrategyManager.getInstance().onUserPresent();
                }
            }  catch (Exception e) {
            }
        }
    };

    public LockScreenManager() {
    }

    public static LockScreenManager getInstance() {
        return LockScreenManagerHolder.INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        registerScreenReceiver(context);
    }

    public static void resetDailyLimit() {
        synchronized (LOCK) {
            dailyLimitRef = null;
        }
    }

    /** The lock-screen feed was opened (set by the screen-on receiver, cleared by the home list). */
    public boolean isLocked() {
        return isEnabled();
    }

    public void setLocked(boolean locked) {
        setEnabled(locked);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private void registerScreenReceiver(Context context) {
        try {
            IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction(Intent.ACTION_SCREEN_ON);
            if (KeepAppLiveStrategyManager.getInstance().isMethodEnabled(2)) {
                screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            }
            if (KeepAppLiveStrategyManager.getInstance().isMethodEnabled(5)) {
                screenFilter.addAction(Intent.ACTION_USER_PRESENT);
            }
            context.registerReceiver(screenReceiver, screenFilter);
        } catch(Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    public void release() {
    }

    private static class LockScreenManagerHolder {
        private static final LockScreenManager INSTANCE = new LockScreenManager();
    }
}
