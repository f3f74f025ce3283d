/*
 * Runs Runnable and Callable work on an ExecutorService that the factory hands in, and can rename
 * the worker thread after a group while each task runs. Runnables pass through named, which reads
 * the group name once, when the task is submitted. A Callable given with a Handler.Callback is
 * wrapped in such a Runnable, so it gets the name too, and its result is posted to the main
 * looper. A Callable submitted without a callback goes to the pool unwrapped.
 */
package selvirel.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Runs tasks on the pool of its priority. A task given with a Handler.Callback hands its result
 * to the callback on the main thread as Message.obj (null when the task throws).
 */
public class QTThread {

    /**
     * One main-thread Handler shared by all instances; every callback is posted through it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final ExecutorService pool;
    /**
     * Volatile, so a name set on one thread is seen by threads that submit later; queued tasks
     * keep the name read when they were submitted.
     */
    private volatile String groupName;

    QTThread(ExecutorService pool) {
        this.pool = pool;
    }

    /**
     * Threads name themselves after the group while they run this object's tasks.
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Returns the task itself when no group is set; otherwise group "img" on thread "qt-normal-2"
     * runs as "img-qt-normal-2", and the finally restores the old name so pooled threads never
     * pile up prefixes.
     */
    private Runnable named(final Runnable task) {
        final String group = groupName;
        if (group == null) {
            return task;
        }
        return new Runnable() {
            @Override
            public void run() {
                Thread t = Thread.currentThread();
                String old = t.getName();
                t.setName(group + "-" + old);
                try {
                    task.run();
                } finally {
                    t.setName(old);
                }
            }
        };
    }

    public void execute(Runnable task) {
        pool.execute(named(task));
    }

    public Future<?> submit(Runnable task) {
        return pool.submit(named(task));
    }

    /**
     * Not passed through named, so these tasks run under the plain thread name.
     */
    public <T> Future<T> submit(final Callable<T> task) {
        return pool.submit(task);
    }

    public <T> void execute(Callable<T> task, Handler.Callback callback) {
        submit(task, callback);
    }

    public <T> Future<?> submit(final Callable<T> task, final Handler.Callback callback) {
        return submit(new Runnable() {
            @Override
            public void run() {
                // Stays null when call throws, so the callback sees msg.obj == null both for a
                // failed task and for one that returned null.
                Object result = null;
                try {
                    result = task.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    final Message msg = Message.obtain();
                    msg.obj = result;
                    // Posting moves handleMessage onto the main thread; its boolean return is
                    // ignored.
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.handleMessage(msg);
                        }
                    });
                }
            }
        });
    }
}
