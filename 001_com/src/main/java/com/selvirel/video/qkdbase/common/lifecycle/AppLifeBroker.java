/*
 * Process-wide singleton that turns activity start and stop callbacks into app foreground and
 * background changes for its listeners. startedCount holds started minus stopped activities. The
 * very first start fires onFirstForeground, a later start after going to the background fires
 * onForeground, and a stop that drops the count to zero fires onBackground and calls
 * Report.flushPending. Resume and pause are forwarded to Report for each activity.
 */
package com.selvirel.video.qkdbase.common.lifecycle;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import statistic.report.Report;

public class AppLifeBroker extends AppLifeAdapter {

    private static AppLifeBroker instance;
    private List<AppLifeListener> listeners;

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public synchronized static AppLifeBroker getInstance() {
        if (instance == null) {
            instance = new AppLifeBroker();
        }
        return instance;
    }

    public void addListener(AppLifeListener listener) {
        listeners.add(listener);
    }

    private State state;
    private static final String TAG = "AppLifeBroker";

    public boolean isForeground() {
        return state == State.FOREGROUND;
    }
    private int startedCount;

    private enum State {
        FOREGROUND,
        BACKGROUND
    }

    public AppLifeBroker() {
        // A synchronized list, so listeners can be added from any thread.
        listeners = Collections.synchronizedList(new ArrayList<>());
    }

    /**
     * For example, A starts: the count is 1 and state is null, so onFirstForeground fires. A opens
     * B: B starts (2) and A stops (1), so state stays FOREGROUND. Going home, B stops (0), giving
     * BACKGROUND; reopening brings the count to 1 and fires onForeground.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
        ++startedCount;
        if (state == null) {
            state = State.FOREGROUND;
            notifyForeground();
        } else if (state == State.BACKGROUND && startedCount > 0) {
            state = State.FOREGROUND;
            notifyForegroundResumed();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);
        --startedCount;
        if (state == State.FOREGROUND && startedCount <= 0) {
            state = State.BACKGROUND;
            notifyBackground();
            Report.flushPending();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        Report.onForeground(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        Report.onBackground(activity);
    }

    private void notifyForeground() {
        for (AppLifeListener listener : listeners) {
            listener.onFirstForeground();
        }
    }

    private void notifyForegroundResumed() {
        for (AppLifeListener listener : listeners) {
            listener.onForeground();
        }
    }

    private void notifyBackground() {
        for (AppLifeListener listener : listeners) {
            listener.onBackground();
        }
    }
}
