/*
 * Builds and caches one fixed-size ThreadPoolExecutor per ThreadPriority and hands out QTThread
 * wrappers over them. getExecutor keeps one shared QTThread per priority, so a group name set
 * through it applies to every user of that priority; create wraps the same pool in a fresh
 * QTThread. pool and getExecutor both hold the class lock, so each pool and each shared runner is
 * made once.
 */
package selvirel.thread;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One pool per ThreadPriority, made on first use; idle threads end after 30 s. The entry points
 * differ only in name: create gives a runner of its own (its group name is its own), the others
 * share one runner per priority.
 */
public class QTThreadFactory {

    /**
     * Filled lazily by pool and never emptied, so pools live as long as the process.
     */
    private static final Map<ThreadPriority, ExecutorService> POOLS = new EnumMap<>(ThreadPriority.class);
    private static final Map<ThreadPriority, QTThread> SHARED = new EnumMap<>(ThreadPriority.class);

    private static synchronized ExecutorService pool(final ThreadPriority priority) {
        ExecutorService pool = POOLS.get(priority);
        if (pool == null) {
            // One counter per pool, so threads are named "qt-high-1", "qt-high-2" and so on.
            final AtomicInteger count = new AtomicInteger();
            // Core and maximum size are equal and the queue is unbounded, so the pool never grows
            // past poolSize; extra tasks wait in the queue.
            ThreadPoolExecutor executor = new ThreadPoolExecutor(priority.poolSize, priority.poolSize, 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(final Runnable r) {
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Set from inside the new thread because this one-argument form
                            // changes the priority of the calling thread.
                            android.os.Process.setThreadPriority(priority.osPriority);
                            r.run();
                        }
                    }, "qt-" + priority.name().toLowerCase() + "-" + count.incrementAndGet());
                    // Daemon threads do not keep the JVM alive.
                    t.setDaemon(true);
                    return t;
                }
            });
            // Lets core threads end after 30 s idle as well; the executor starts new ones when
            // work arrives.
            executor.allowCoreThreadTimeOut(true);
            pool = executor;
            POOLS.put(priority, pool);
        }
        return pool;
    }

    public static synchronized QTThread getExecutor(ThreadPriority priority) {
        QTThread thread = SHARED.get(priority);
        if (thread == null) {
            // Calls the synchronized pool while already holding the same reentrant class lock.
            thread = new QTThread(pool(priority));
            SHARED.put(priority, thread);
        }
        return thread;
    }

    /**
     * Not cached: each call yields a new QTThread over the shared pool, so its group name is its
     * own.
     */
    public static QTThread create(ThreadPriority priority) {
        return new QTThread(pool(priority));
    }

    public static QTThread obtain(ThreadPriority priority) {
        return getExecutor(priority);
    }

    public static QTThread withPriority(ThreadPriority priority) {
        return getExecutor(priority);
    }

    public static QTThread getThreadPool(ThreadPriority priority) {
        return getExecutor(priority);
    }

    public static QTThread get(ThreadPriority priority) {
        return getExecutor(priority);
    }

    public static QTThread getInstance() {
        return getExecutor(ThreadPriority.NORMAL);
    }
}
