/*
 * Tracks whether any activity of the app is visible by counting lifecycle start and stop events,
 * and notifies registered callbacks when the app moves to the foreground or the background.
 * onActivityStarted fires the foreground callback, before it counts, when no activity is counted
 * as started. onActivityStopped fires the background callback once the count falls to zero. Stops
 * caused by a configuration change go to a separate counter, so a rotating activity does not look
 * like the app leaving and coming back.
 */
package com.norvarel.cydarex.report.exit;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.Logger;

import java.util.LinkedList;
import java.util.List;

/**
 * APP运行状态监控 前后台切换
 */

public class FrontBackMonitor implements Application.ActivityLifecycleCallbacks {
    private static final String logTag = "FrontBackMonitor";
    private int startedCount = 0;
    /**
     * Drops by one for each activity stopped for a configuration change; the matching restart
     * raises it back instead of raising startedCount.
     */
    private int configChangingCount = 0;
    private long backgroundTimestamp = 0L;
    private int lastPid = 0;

    private List<Callback> callbacks  = new LinkedList<>();


    public FrontBackMonitor addCallback(Callback callback){
        if(callbacks != null){
            callbacks.add(callback);
        }
        return this;
    }

    public FrontBackMonitor removeCallback(Callback callback){
        if(callbacks != null){
            callbacks.remove(callback);
        }
        return this;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Checked before counting, so the first start triggers the callback. Rotation trace:
        // started=1; a stop with isChangingConfigurations sets configChanging to -1 and leaves
        // started at 1, so no background; the restart sees started=1, skips foreground and raises
        // configChanging back to 0.
        if (startedCount <= 0) dispatchForeground(activity);
        if (configChangingCount < 0) {
            configChangingCount++;
        } else {
            startedCount++;
        }
    }


    @Override
    public void onActivityResumed(Activity activity) {
    Logger.d(logTag, activity.getLocalClassName() + "=resume");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.d(logTag, activity.getLocalClassName() + "=paused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.d(logTag, activity.getLocalClassName() + "=stopped");
        if (activity.isChangingConfigurations()) {
            configChangingCount--;
        } else {
            startedCount--;
        }

        // Fires on every stop that leaves the count at zero or below, and is skipped when
        // App.get() returns null; the count has still changed in that case.
        if (App.get() != null && startedCount <= 0) {
            dispatchBackground(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private void dispatchForeground(Activity activity) {
        Logger.d(logTag, "应用进入前台");

        // Callbacks run in registration order, and one added twice runs twice; adding or removing
        // a callback from inside this loop makes the LinkedList iterator throw
        // ConcurrentModificationException.
        for(Callback callback : callbacks){
            if(callback == null){
                continue;
            }
            callback.onForeground(activity);
        }
    }

    private void dispatchBackground(Activity activity) {
        backgroundTimestamp = System.currentTimeMillis();
        Logger.d(logTag, "应用进入后台");
        for(Callback callback : callbacks){
            if(callback == null){
                continue;
            }
            callback.onBackground(activity);
        }
    }


    public int getStartedCount(){
        return startedCount;
    }

    private boolean isHotLaunch() {
        int currentPid = android.os.Process.myPid();
        boolean isHot = false;
        if (currentPid == lastPid) {
            isHot = true;
        }
        lastPid = currentPid;
        Logger.d(logTag, "热启动：" + isHot);
        return isHot;
    }





    public interface Callback {
        void onForeground(Activity activity);

        void onBackground(Activity activity);
    }
}
