/*
 * Saves the task locally first, then posts it on the event bus as message 100.
 */
package com.elvenor.advlib.__remote__.ui.incite;

/** The user's own tasks. */
public class MyTasksFragment {
    /** Keeps the task among the user's tasks and tells the task centre. */
    public static void putMyTask(MyTask task) {
        TaskModel.saveDoneTask(task);
        EventBus.get().postEvent(new EventMsg(100, task));
    }
}
