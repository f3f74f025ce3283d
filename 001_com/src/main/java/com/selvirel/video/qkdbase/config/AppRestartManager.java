/*
 * Counts app crashes and relaunches the app after one. init turns safe mode on and loads two crash
 * counters from SpUtil. recordCrash then raises both counters while safe mode is on, and only the
 * overall counter once it is off, writing each one back. restartApp clears the activity stack and
 * schedules the launch activity to start again half a second later, with a crash count in its
 * intent. init should run before recordCrash, or counting starts from zero and overwrites the
 * stored values.
 */
package com.selvirel.video.qkdbase.config;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.weiqi.slog.SLog;

public class AppRestartManager {

    private static final String TAG = AppRestartManager.class.getSimpleName();
    public static int restartCrashThreshold = 2;

    private static AppRestartManager instance = null;

    /**
     * Kept only in memory: init sets it to true and only setSafeMode clears it, so until then
     * every crash also counts toward safeModeCrashCount.
     */
    private boolean safeMode;
    private int safeModeCrashCount;
    private int crashCount;

    private AppRestartManager() {
    }

    public static AppRestartManager getInstance() {
        if (instance == null) {
            instance = new AppRestartManager();
        }
        return instance;
    }

    public void init() {
        safeMode = true;
        safeModeCrashCount = SpUtil.getData("key_safe_mode_crash_count", 0);
        crashCount = SpUtil.getData("key_crash_count", 0);
        SLog.d(TAG, "init safeModeCrashCount:" + safeModeCrashCount + " crashCount:" + crashCount);
    }

    /**
     * Example: with stored counts of 1 (safe mode) and 3 (overall) and safe mode on, one call
     * gives 2 and 4. With safe mode off, the same call gives 1 and 4 and writes only
     * key_crash_count.
     */
    public void recordCrash() {
        crashCount++;
        if (safeMode) {
            safeModeCrashCount++;
            SpUtil.syncPutData("key_safe_mode_crash_count", safeModeCrashCount);
        }
        SpUtil.syncPutData("key_crash_count", crashCount);
        SLog.d(TAG, "updateCount safeModeCrashCount:" + safeModeCrashCount + " crashCount:" + crashCount);
    }

    /** 立即重启app */
    public void restartAppNow() {
        restartApp(crashCount);
    }

    public void restart(int crashCount) {
        restartApp(crashCount);
    }

    public void restartApp(int crashCount) {
        SLog.d(TAG, "restartApp crashCount:" + crashCount);
        // 清除所有Activity引用
        ActivityTaskManager.clearAllActivities();
        // Passes the parameter, so the caller's count is what reaches the relaunch
        // extra.
        scheduleRestart(ContextUtil.getContext(), crashCount);
    }

    /**
     * Request code 0 with FLAG_CANCEL_CURRENT cancels the pending intent made by an earlier call,
     * so only the latest crash count is delivered. RTC fires on wall-clock time, 500 ms ahead.
     */
    public void scheduleRestart(Context context, int crashCount) {
        PackageManager pm = context.getPackageManager();
        //获取启动Activity的intent
        Intent startActivityIntent = pm.getLaunchIntentForPackage(context.getPackageName());

        // 重启时传入crash次数
        startActivityIntent.putExtra("extar_restart_crash_count", crashCount);

        PendingIntent pIntent = PendingIntent.getActivity(context, 0,
                startActivityIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        //设定0.5s之后重启Activity
        AlarmManager mgr = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pIntent);
    }

    public boolean isSafeMode() {
        return safeMode;
    }

    public void setSafeMode(boolean safeMode) {
        this.safeMode = safeMode;
    }

    public void resetSafeModeCount() {
        safeModeCrashCount = 0;
        SpUtil.removeData("key_safe_mode_crash_count");
    }

    public void resetCrashCount() {
        crashCount = 0;
        SpUtil.removeData("key_crash_count");
    }

    public int getSafeModeCrashCount() {
        return safeModeCrashCount;
    }

    /**
     * A positive count changes only the in-memory field and is not persisted. Zero or a negative
     * value goes through resetCrashCount, which also removes the stored key.
     */
    public void setCrashCount(int crashCount) {
        if (crashCount > 0) {
            this.crashCount = crashCount;
        } else {
            resetCrashCount();
        }
    }
}
