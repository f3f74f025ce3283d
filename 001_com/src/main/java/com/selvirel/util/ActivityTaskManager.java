/*
 * Keeps a process-wide record of live activities as soft references in a synchronized list, with
 * the most recently pushed entry at the end as the top page, plus a separate counter that callers
 * raise and lower. pushActivity appends entries, first finishing an older instance of a class
 * named in the single-instance list. removeActivity drops entries unless a clear is running, and
 * the getters read from the end of the list. removeActivity and clearAllActivities share the class
 * lock and the clearing flag, so a removal reached on the same thread during a clear (the lock is
 * reentrant) leaves the list to the clear's iterator. SlideBackHelper is told of each add, removal
 * and clear.
 */
package com.selvirel.util;

import android.app.Activity;

import com.selvirel.util.widget.slideback.SlideBackHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Activity 任务栈管理
 *
 */
public class ActivityTaskManager {

    // finish an existing instance of a single-instance activity before a new one is pushed
    private static boolean singleInstanceEnabled = true;

    // manage running activities
    private static List<SoftReference<Activity>> activityStack = Collections.synchronizedList(new ArrayList<SoftReference<Activity>>());
    /**
     * Kept apart from the list: hasActivities and AppUtil.isAppInForeground test only this number,
     * so it is right only if callers pair every increase with a decrease.
     */
    public static int activityCount;


    /**
     * Fully qualified class names added once, when the class loads, by the static block below; the
     * list is public and can be changed by callers.
     */
    public static List<String> keptActivityNames = new ArrayList<>();

    static {
        keptActivityNames.add("com.selvirel.video.qkdbase.activity.MainActivity");
        keptActivityNames.add("com.selvirel.video.qkdbase.activity.JumpActivity");
        keptActivityNames.add("com.selvirel.video.qkdbase.activity.JumpActivity_1");
        keptActivityNames.add("com.selvirel.video.qkdbase.activity.JumpActivity_2");
        keptActivityNames.add("com.selvirel.video.qkdbase.activity.JumpActivity_3");
        keptActivityNames.add("com.selvirel.video.qkdbase.activity.JumpActivity_4");
        keptActivityNames.add("com.selvirel.video.qkdbase.activity.JumpActivity_5");
        keptActivityNames.add("com.selvirel.video.qkdbase.activity.SchemeActivity");
        keptActivityNames.add("com.selvirel.video.qkdbase.activity.push.PushRouterManagerActivity");
        keptActivityNames.add("com.selvirel.video.qkduser.view.activity.LoginActivity");
        keptActivityNames.add("com.selvirel.video.qkdbase.activity.shortcut.JumpVideoFeedTransitionActivity");
        keptActivityNames.add("com.selvirel.video.qkdbase.activity.shortcut.JumpSmallVideoFeedTransitionActivity");
    }

    // activity that should be kept single instance
    public static List<String> singleInstanceActivityNames = new ArrayList<>();

    static {
        // pushActivity matches these by getClass().getName(), so a subclass of a listed activity
        // has a different name and is not treated as single instance.
        singleInstanceActivityNames.add("com.selvirel.video.qkdcontent.view.activity.AuthorHomePageActivity");
        singleInstanceActivityNames.add("com.selvirel.video.qkdcontent.view.activity.VideoDetailActivity");
        singleInstanceActivityNames.add("com.selvirel.video.qkdcontent.view.activity.SmallVideoDetailActivity");
    }

    /**
     * Hands out the live synchronized list itself, so anything a caller adds or removes is what
     * every method here sees.
     */
    public static List<SoftReference<Activity>> getActivityStack() {
        return activityStack;
    }

    public static void increaseActivityCount() {
        activityCount++;
    }

    public static void decreaseActivityCount() {
        activityCount--;
    }

    /**
     * Reads the counter, not the list, so it can be true while the list is empty or false while
     * entries remain.
     */
    public static boolean hasActivities() {
        return activityCount > 0;
    }

    /**
     * add activity to stack
     *
     * @param activity current activity
     */
    public static void pushActivity(Activity activity, boolean async) {
        // A null activity is neither checked nor recorded.
        if (activity == null)
            return;

        if (singleInstanceEnabled) {
            String currentActivityName = activity.getClass().getName();
            // is activity that should be kept single instance ?
            if (singleInstanceActivityNames.contains(currentActivityName) && !ListUtils.isEmpty(activityStack)) {
                // finish the existing instance
                for (SoftReference<Activity> activityReference : activityStack) {
                    // Assumes every reference is non-null; a cleared SoftReference whose activity
                    // was already collected is skipped.
                    // The loop also iterates the synchronized list without holding its lock.
                    Activity existingActivity = activityReference.get();
                    // Only the first match is finished, because of the break. Example: stack
                    // [Main, VideoDetail], push a new VideoDetail: the old one is finished and the
                    // new one appended, giving [Main, VideoDetail (finishing), VideoDetail]. The
                    // old entry stays until removeActivity drops it.
                    if (existingActivity != null && currentActivityName.equalsIgnoreCase(existingActivity.getClass().getName())) {
                        existingActivity.finish();
                        break;
                    }
                }
            }
        }

        // Appending after the check means the incoming instance can never be the one found and
        // finished.
        activityStack.add(new SoftReference<>(activity));
        // When async is true, SlideBackHelper.onActivityAdded is not called for this push.
        if (!async) {
            SlideBackHelper.onActivityAdded();
        }
    }

    public static boolean hasMainActivity() {
        boolean hasMainPage = false;
        if (activityStack == null || activityStack.isEmpty()) {
            return hasMainPage;
        }
        // Null and cleared references are skipped, and the component class name must equal the
        // main activity name exactly.
        for (SoftReference<Activity> softReference : activityStack) {
            if (softReference != null
                    && softReference.get() != null
                    && softReference.get().getComponentName().getClassName().equals("com.selvirel.video.qkdbase.activity.MainActivity")) {
                hasMainPage = true;
                break;
            }
        }
        return hasMainPage;
    }

    /**
     * remove activity from stack
     *
     * @param activity current activity
     */
    public static void removeActivity(Activity activity) {
        if (activity == null)
            return;

        synchronized (ActivityTaskManager.class) {
            // While clearAllActivities holds the flag, removals are ignored so its iterator is the
            // only thing changing the list.
            if (!clearing.get()
                    && activityStack != null
                    && !activityStack.isEmpty()) {
                Activity current;
                // Walking from the top down means removing index i does not shift the entries
                // still to be visited. The loop does not stop at a match, so every entry pointing
                // to the same activity is removed.
                for (int i = activityStack.size() - 1; i >= 0; i--) {
                    SoftReference<Activity> softReference = null;
                    // pushActivity and finishAllActivities change the list without this lock, so
                    // each index is checked again before get.
                    if (ListUtils.isValidIndex(i, activityStack)) {
                        softReference = activityStack.get(i);
                    }
                    if (softReference != null) {
                        current = softReference.get();
                        if (current != null && current == activity) {
                            // SlideBackHelper is notified with the activity and its hash code
                            // before the entry leaves the list.
                            SlideBackHelper.onActivityRemoved(activity, activity.hashCode());
                            activityStack.remove(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * get previous activity page
     *
     * @return return previous activity or null
     */
    public static Activity getPreviousActivity() {
        // Any Throwable is swallowed and turned into a null result.
        try {
            if (activityStack == null) return null;
            int size;
            if ((size = activityStack.size()) < 2)
                return null;

            // Second entry from the end. Example: [A, B, C] has size 3, so index 1 gives B. The
            // result is null if B's reference has been cleared.
            int previousIndex = size - 2;
            if (!ListUtils.isValidIndex(previousIndex, activityStack))
                return null;

            SoftReference<Activity> preSoftReference = activityStack.get(previousIndex);
            if (preSoftReference != null) {
                return preSoftReference.get();
            }
        } catch (Throwable t) {
        }
        return null;
    }

    /**
     * 获取当前页面
     */
    public static Activity getTopActivity() {
        try {
            if (activityStack == null || activityStack.isEmpty())
                return null;
            int topIndex = activityStack.size() - 1;
            if (!ListUtils.isValidIndex(topIndex, activityStack))
                return null;
            SoftReference<Activity> topSoftReference = activityStack.get(topIndex);
            if (topSoftReference != null) {
                return topSoftReference.get();
            }
        } catch (Throwable t) {
        }
        return null;
    }

    /**
     * Searches from the top for the first entry whose activity is not finishing. An entry whose
     * reference has been cleared also stops the search, and its null is returned. Example: [A, B
     * finishing] gives A.
     */
    public static Activity getTopActiveActivity() {
        try {
            if (activityStack == null || activityStack.isEmpty())
                return null;
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                if (ListUtils.isValidIndex(i, activityStack)) {
                    SoftReference<Activity> softReference = activityStack.get(i);
                    if (softReference != null) {
                        Activity activity = softReference.get();
                        if (activity == null || !activity.isFinishing()) {
                            return activity;
                        }
                    }
                }
            }

            // Reached only when every entry is null or finishing; it then returns whatever the top
            // reference holds.
            int topIndex = activityStack.size() - 1;
            if (!ListUtils.isValidIndex(topIndex, activityStack))
                return null;
            SoftReference<Activity> topSoftReference = activityStack.get(topIndex);
            if (topSoftReference != null) {
                return topSoftReference.get();
            }
        } catch (Throwable t) {
        }
        return null;
    }

    /**
     * Unlike clearAllActivities, this neither takes the class lock, sets the clearing flag nor
     * notifies SlideBackHelper. It finishes every live activity, then empties the whole list,
     * cleared references included.
     */
    public static void finishAllActivities() {
        if (activityStack == null || activityStack.isEmpty()) {
            return;
        }

        // finish all activities and clear the stack
        for (SoftReference<Activity> softRef : activityStack) {
            if (softRef == null)
                continue;

            Activity activity = softRef.get();
            if (activity != null) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    /**
     * Set only for the duration of clearAllActivities. removeActivity checks it, and other code
     * can read it through getClearingFlag.
     */
    private static AtomicBoolean clearing = new AtomicBoolean(false);

    public static void clearAllActivities() {
        synchronized (ActivityTaskManager.class) {
            clearing.set(true);
            // The iterator's own remove is used, so the list is not changed behind the loop.
            // Entries whose reference is null or cleared hit continue before remove and stay in
            // the list.
            for (Iterator<SoftReference<Activity>> iterator = activityStack.iterator(); iterator.hasNext(); ) {
                SoftReference<Activity> softRef = iterator.next();
                if (softRef == null || softRef.get() == null) {
                    continue;
                }
                // SlideBackHelper hears of each activity before it is finished, and finish is
                // skipped for activities already finishing.
                SlideBackHelper.onActivityCleared(softRef.get());
                if (!softRef.get().isFinishing()) {
                    softRef.get().finish();
                }
                iterator.remove();
            }
            clearing.set(false);
        }
    }

    public static AtomicBoolean getClearingFlag() {
        return clearing;
    }

    /**
     * Same as finishAllActivities.
     */
    public static void finishAll() {
        finishAllActivities();
    }
}
