/*
 * Keeps a running total of time the app spends in the background, stored in SharedPreferences, and
 * reports it. saveBackgroundTime is called repeatedly while the app is in the background, and each
 * call adds one interval. Returning to the foreground zeroes the total through the listener that
 * registerLifeListener installs. reportSurvivalTime sends any stored total and clears it. It must
 * run once per process before saves count, because of the hasReported flag.
 */
package com.selvirel.video.qkdbase.util;

import android.os.SystemClock;
import android.util.Log;

import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.common.lifecycle.AppLifeBroker;
import com.selvirel.video.qkdbase.common.lifecycle.AppLifeListener;

import statistic.report.ReportUtil;

public class BackgroundSurvivalTimeHelper {

    private static final String BACKGROUND_TIME_KEY = "key_background_time";
    /**
     * elapsedRealtime of the previous save. Zero until the first save.
     */
    private long lastHeartbeat;
    private boolean hasReported = false;

    public static BackgroundSurvivalTimeHelper getInstance() {
        return Holder.instance;
    }

    public void registerLifeListener() {
        AppLifeBroker.getInstance().addListener(new AppLifeListener() {
            @Override
            public void onMoveBackground() {

            }

            @Override
            public void onMoveForeground() {
                Log.d("SurvivalTime", "onMoveForeground remove saved time ");
                // 返回前台,移除累计的后台时长
                SpUtil.putData(BACKGROUND_TIME_KEY, 0L);
            }

            @Override
            public void onAppExit() {

            }
        });
    }

    public void saveBackgroundTime() {
        if (AppLifeBroker.getInstance().isForeground()) {
            return;
        }
        // Until reportSurvivalTime has run in this process, no background time is added. This
        // keeps the stored total from an earlier run from being added to before it is reported.
        if (!hasReported) {
            return;
        }
        // The default interval is 60,000 ms. The measured gap replaces it only when it is under 10
        // minutes. For example, saves 3 minutes apart add 180,000 ms, saves 15 minutes apart add
        // 60,000 ms, and the first save adds 60,000 ms.
        long heartTime = 60000;
        if (lastHeartbeat <= 0) {
            lastHeartbeat = SystemClock.elapsedRealtime();
        } else {
            long duration = SystemClock.elapsedRealtime() - lastHeartbeat;
             if (duration < 10 * 60 * 1000) {
                 heartTime = duration;
             }
        }
        lastHeartbeat = SystemClock.elapsedRealtime();
        long currentBackgroundTime = SpUtil.getData(BACKGROUND_TIME_KEY, 0L);
        SpUtil.putData(BACKGROUND_TIME_KEY, currentBackgroundTime + heartTime);
        Log.d("SurvivalTime", "saveTime last backGroundTime = " + currentBackgroundTime+ ", heartTime = " + heartTime);
    }

    public void reportSurvivalTime() {
        long survivalTime = SpUtil.getData(BACKGROUND_TIME_KEY, 0L);
        // The flag is set even when nothing is reported, so later saves count.
        hasReported = true;
        if (survivalTime <= 0) {
            return;
        }
        // The total is zeroed before the report call, so each stored amount is reported once.
        SpUtil.putData(BACKGROUND_TIME_KEY, 0L);
        Log.d("SurvivalTime", "getBackgroundSurvivalTime and report, survivalTime = " + survivalTime);
        ReportUtil.reportEvent242(new ReportInfo().setDuration(String.valueOf(survivalTime)));
    }

    private static class Holder {
        private static BackgroundSurvivalTimeHelper instance = new BackgroundSurvivalTimeHelper();
    }
}
