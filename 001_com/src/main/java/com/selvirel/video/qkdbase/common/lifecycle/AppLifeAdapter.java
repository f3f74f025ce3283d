/*
 * Records each created activity on a static stack in creation order and removes it when it is
 * destroyed, so the stack holds live activities with the newest on top. The other lifecycle
 * callbacks do nothing here and are left for subclasses to override. Because the stack is static,
 * every instance shares it.
 */
package com.selvirel.video.qkdbase.common.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Stack;

public class AppLifeAdapter implements Application.ActivityLifecycleCallbacks {

    /**
     * Created lazily by the first onActivityCreated; until then the helper methods below treat it
     * as empty.
     */
    private static Stack<Activity> activities;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activities == null) {
            activities = new Stack<>();
        }
        activities.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * Returns the entry just below the top; for example [A, B, C] gives B. Returns null when there
     * are fewer than two.
     */
    public Activity getPreviousActivity() {
        if (activities == null) {
            return null;
        }
        int size = activities.size();
        if (size < 2) {
            return null;
        }
        return activities.elementAt(size - 2);
    }

    /**
     * Calls finish on each activity but does not remove any; each leaves the stack when its
     * onActivityDestroyed fires.
     */
    public void finishAll() {
        if (activities == null) {
            return;
        }
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    public void pruneActivities() {
        if (activities == null) {
            return;
        }
        for (int i = 0; i < activities.size(); i++) {
        }
    }

    public void removeActivity(Activity activity) {
        if (activities != null) {
            activities.remove(activity);
        }
    }
}
