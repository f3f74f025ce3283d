/*
 * Routes read-timer events to one view holder per activity class, kept in a map keyed by "--" plus
 * the class's simple name. On creation the singleton registers with the default EventBus and
 * receives ReadTimerEvent on the main thread, and dealwithTimerEvent feeds the same dispatcher
 * directly. init must be called for an activity name before its events do anything, because each
 * per-activity handler looks up the holder and skips a missing one silently. Cancelling detaches a
 * holder's view and drops the holder from the map, so a later create needs init again. Timer
 * values come from SocialKeyManager's current task model.
 */
package com.selvirel.video.qkdbase.widget.timer;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.model.SocialKeyTaskModel;
import com.selvirel.video.qkdbase.util.SocialKeyManager;
import com.selvirel.video.qkdbase.widget.timer.model.ReadTimerEvent;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimerManager {
    /**
     * Keys come from generateTimerId. init adds a holder, and unInit, handleTimerCancel and
     * handleTimerResetAll remove one.
     */
    private ConcurrentHashMap<String, IViewHolder> mViewHolerMap = new ConcurrentHashMap<>();
    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile TimerManager mInstance;
    private static final String TAG = "TimerManager";

    private TimerManager() {
        if (mViewHolerMap.isEmpty()) {
            Log.d(TAG, "register to event bus!");
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    public static TimerManager getInstance() {
        if (mInstance == null) {
            synchronized (TimerManager.class) {
                if (mInstance == null) {
                    mInstance = new TimerManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Unregisters from EventBus and clears both the singleton and the map, so the next getInstance
     * builds and registers a new instance. Holders are dropped without release being called on
     * them.
     */
    public void destory() {
        Log.d(TAG, "unregister event bus!");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mInstance = null;
        mViewHolerMap.clear();
    }

    public void init(String activityName) {
        ReadTimerViewHolder readTimerViewHolder = new ReadTimerViewHolder(new IViewHolder.Callback() {

            @Override
            public void handleShow() {

            }

            @Override
            public void handleClick(String activityName) {
                // The click passes the activity's simple name, so generateTimerId yields the map
                // key. The key reward is requested only while a holder is registered, but the task
                // center opens in either case.
                if (mViewHolerMap.containsKey(generateTimerId(activityName))) {
                    SocialKeyManager.getInstance().rewardKeyTask();
                }
                SocialKeyManager.getInstance().openTaskCenter("3");
            }

            @Override
            public void handlePickup() {

            }
        });
        mViewHolerMap.put(generateTimerId(activityName), readTimerViewHolder);
    }

    /**
     * Both overloads must give the same string for one activity, because init uses the name form
     * and the event handlers use the Activity form. For example, simple name Foo gives "--Foo".
     */
    private String generateTimerId(String activityName) {
        return "--" + activityName;
    }

    private String generateTimerId(Activity activity) {
        return "--" + activity.getClass().getSimpleName();
    }

    public void unInit(String activityName) {
        // Expects the full key as returned by generateTimerId, not a bare name. handleTimerCancel
        // and handleTimerResetAll pass keys.
        if (mViewHolerMap.containsKey(activityName)) {
            if (mViewHolerMap.get(activityName) != null) {
                mViewHolerMap.get(activityName).release();
            }
            mViewHolerMap.remove(activityName);
        }
    }

    public void dealwithTimerEvent(ReadTimerEvent event) {
        // When isImKeyEnable is false, only types 4 (cancel) and 8 (reset all) get through, so
        // timers can still be torn down but not created or run.
        if (!AbTestManager.getInstance().isImKeyEnable()) {
            if (event.getmOperationType() != 4 && event.getmOperationType() != 8) {
                return;
            }
        }
        onEventMainThread(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReadTimerEvent newsDetailActivityEvent) {
        if (newsDetailActivityEvent == null) {
            return;
        }
        // Types map to create (1), resume or start (2), pause (3), cancel and remove (4), complete
        // (5), create then run (6), refresh (7) and reset all (8).
        switch (newsDetailActivityEvent.getmOperationType()) {
            case 1:
                handleTimerCreate(newsDetailActivityEvent.getmAttachedContext());
                break;
            case 2:
                handleTimerResumeOrStart(newsDetailActivityEvent.getmAttachedContext());
                break;
            case 3:
                handleTimerPause(newsDetailActivityEvent.getmAttachedContext());
                break;
            case 4:
                handleTimerCancel(newsDetailActivityEvent.getmAttachedContext());
                break;
            case 5:
                handleTimerComplete(newsDetailActivityEvent.getmAttachedContext());
                break;
            case 6:
                handleTimerCreate(newsDetailActivityEvent.getmAttachedContext());
                // Runs after create, so resumeTimer starts the countdown while the fresh view is
                // still in status 0.
                handleTimerResumeOrStart(newsDetailActivityEvent.getmAttachedContext());
                break;
            case 7:
                SocialKeyTaskModel socialKeyTaskModel = SocialKeyManager.getInstance().getTaskModel();
                // A task with no id or a zero task time cancels and removes the timer. Otherwise
                // the existing timer is refreshed.
                if (TextUtils.isEmpty(socialKeyTaskModel.getTaskId()) || socialKeyTaskModel.getTaskTime() == 0) {
                    handleTimerCancel(newsDetailActivityEvent.getmAttachedContext());
                } else {
                    handleTimerRefresh(newsDetailActivityEvent.getmAttachedContext());
                }
                break;
            case 8:
                handleTimerResetAll();
                break;
            default:
                Log.d(TAG, String.format("invalid NewsDetailActivityEvent, event type:%d", newsDetailActivityEvent.getmOperationType()));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginOrLogoutEvent loginOrLogoutEvent) {
        Log.d(TAG, "handle LoginOrLogoutEvent:" + loginOrLogoutEvent.type);
        if (loginOrLogoutEvent.type == 0) {
            for (String timerId : mViewHolerMap.keySet()) {
            }
        }
    }

    private void handleTimerRefresh(Activity context) {
        String timerId = generateTimerId(context);
        if (mViewHolerMap.containsKey(timerId)) {
            IViewHolder viewHolder = mViewHolerMap.get(timerId);
            if (viewHolder != null) {
                SocialKeyTaskModel socialKeyTaskModel = SocialKeyManager.getInstance().getTaskModel();
                // Task status 0 rebuilds the countdown through createTimer. Any other status only
                // repositions the view and redraws it with the new values.
                if (socialKeyTaskModel.getTaskStatus() == 0) {
                    viewHolder.createTimer(SocialKeyManager.getInstance().getTaskModel().getTaskLeftTime(), 1000, SocialKeyManager.getInstance().getTaskModel().getAlreadyStartTime());
                } else {
                    viewHolder.refreshTimerUI(context.getClass().getSimpleName(), socialKeyTaskModel.getTaskLeftTime(), 1000, SocialKeyManager.getInstance().getTaskModel().getAlreadyStartTime());
                }
            }
        }
    }


    private void handleTimerResetAll() {
        Set<String> keySet = mViewHolerMap.keySet();
        // Removing keys from a ConcurrentHashMap while iterating its key set is allowed and does
        // not throw. Each timer is cancelled and its view detached before unInit releases the
        // holder and removes its key.
        for (String timerId : keySet) {
            if (mViewHolerMap.get(timerId) != null) {
                mViewHolerMap.get(timerId).cancelTimer();
            }
            removeAllView(timerId);
            unInit(timerId);
        }
        // Also drops any entries that the loop did not reach or that were added meanwhile.
        mViewHolerMap.clear();
    }

    private void handleTimerCreate(Activity context) {
        String timerId = generateTimerId(context);
        if (mViewHolerMap.containsKey(timerId)) {
            IViewHolder viewHolder = mViewHolerMap.get(timerId);
            if (viewHolder != null) {
                // initTimer attaches or reuses the view for this activity before createTimer
                // configures it. The countdown is not started here.
                viewHolder.initTimer(context);
                viewHolder.createTimer(SocialKeyManager.getInstance().getTaskModel().getTaskLeftTime(), 1000, SocialKeyManager.getInstance().getTaskModel().getAlreadyStartTime());
            }
        }
    }

    private void handleTimerCreateAndStart(Activity context) {
        String timerId = generateTimerId(context);
        if (mViewHolerMap.containsKey(timerId)) {
            IViewHolder viewHolder = mViewHolerMap.get(timerId);
            if (viewHolder != null) {
                viewHolder.initTimer(context);
                viewHolder.createTimer(SocialKeyManager.getInstance().getTaskModel().getTaskLeftTime(), 1000, SocialKeyManager.getInstance().getTaskModel().getAlreadyStartTime());
                viewHolder.resumeTimer();
            }
        }
    }

    private void handleTimerResumeOrStart(Activity context) {
        String timerId = generateTimerId(context);
        if (mViewHolerMap.containsKey(timerId)) {
            IViewHolder viewHolder = mViewHolerMap.get(timerId);
            if (viewHolder != null) {
                viewHolder.resumeTimer();
            }
        }
    }

    private void handleTimerPause(Activity context) {
        String timerId = generateTimerId(context);
        if (mViewHolerMap.containsKey(timerId)) {
            IViewHolder viewHolder = mViewHolerMap.get(timerId);
            if (viewHolder != null) {
                viewHolder.pauseTimer();
            }
        }
    }

    private void handleTimerCancel(Activity context) {
        String timerId = generateTimerId(context);
        if (mViewHolerMap.containsKey(timerId)) {
            IViewHolder viewHolder = mViewHolerMap.get(timerId);
            if (viewHolder != null) {
                // Order matters: the countdown is cancelled, then the view is detached by
                // releaseAndStore, then unInit calls release and removes the key.
                viewHolder.cancelTimer();
            }
            removeAllView(timerId);
            unInit(timerId);
        }
    }

    private void handleTimerComplete(Activity context) {
        String timerId = generateTimerId(context);
        if (mViewHolerMap.containsKey(timerId)) {
            IViewHolder viewHolder = mViewHolerMap.get(timerId);
            if (viewHolder != null) {
                // The view skips completion when it is in status 1 or 3.
                viewHolder.completeTimer();
            }
        }
    }

    /**
     * Only detaches the holder's view; the holder itself stays in the map.
     */
    private void removeAllView(String timerId) {
        if (mViewHolerMap.containsKey(timerId)) {
            IViewHolder viewHolder = mViewHolerMap.get(timerId);
            if (viewHolder != null) {
                viewHolder.releaseAndStore();
            }
        }
    }

}
