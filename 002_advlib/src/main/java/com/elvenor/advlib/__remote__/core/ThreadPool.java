/*
 * Runs tasks on a process-wide executor of two to four background-priority worker threads fed by a
 * queue of at most 128 waiting tasks. Callers reach the single instance through getInstance, and
 * execute forwards straight to the static executor. Once the queue and all four threads are busy,
 * the caller-runs policy runs the task on the calling thread instead of rejecting it. Idle
 * workers, core ones included, exit after 30 seconds and are recreated on demand. onDestroy stops
 * the shared executor for good, after which the caller-runs policy discards new tasks.
 */
package com.elvenor.advlib.__remote__.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared background executor; when the queue is full, tasks run on the calling thread.
 */
public final class ThreadPool {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = 2;
    private static final int MAXIMUM_POOL_SIZE = 4;
    private static final int KEEP_ALIVE_SECONDS = 30;

    /**
     * Extra threads start only when this queue is full: 2 core threads run while 128 more tasks
     * wait, tasks 131 and 132 start threads three and four, and task 133 runs on the caller.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(128);

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        // Atomic because the executor may create workers from several submitting threads at once,
        // giving names ending 1, 2, 3 and so on.
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new BackgroundThread(r, ICliUtils.getThreadName("ThreadPool") + mCount.getAndIncrement());
        }
    };

    private static final ThreadPoolExecutor THREAD_POOL_EXECUTOR =
            new ThreadPoolExecutor(CORE_POOL_SIZE,
                    MAXIMUM_POOL_SIZE,
                    KEEP_ALIVE_SECONDS,
                    TimeUnit.SECONDS,
                    sPoolWorkQueue,
                    sThreadFactory,
                    new ThreadPoolExecutor.CallerRunsPolicy());

    static {
        // Needs a keep-alive above zero, which the 30 seconds provides; without it two idle core
        // threads would stay alive forever.
        THREAD_POOL_EXECUTOR.allowCoreThreadTimeOut(true);
    }

    /**
     * The holder class is loaded, and the instance built, only on the first getInstance call, with
     * thread-safety given by class initialization.
     */
    private static class Inner {
        private static final ThreadPool INSTANCE = new ThreadPool();
    }

    public static ThreadPool getInstance() {
        return Inner.INSTANCE;
    }

    private ThreadPool() {
    }

    /**
     * @param runnable task to run on the pool
     */
    public void execute(Runnable runnable) {
        THREAD_POOL_EXECUTOR.execute(runnable);
    }

    public void onDestroy() {
        // Interrupts running tasks and drops queued ones; because the executor is static and
        // final, the pool cannot be restarted.
        THREAD_POOL_EXECUTOR.shutdownNow();
    }

    private static class BackgroundThread extends Thread {
        public BackgroundThread(Runnable runnable, String name) {
            super(runnable, name);
        }

        @Override
        public void run() {
            // Lower the priority of this worker, not of the thread that created it
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // Runs the pool's worker loop that was passed in as the runnable.
            super.run();
        }
    }
}
