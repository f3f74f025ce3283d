/*
 * Each constant pairs an Android thread priority with its pool's thread count (4, 3, 2); lower
 * numbers run first, so HIGH's DEFAULT + 1 sits just below IMMEDIATE.
 */
package selvirel.thread;

/**
 * Task priorities, highest first; each has its own pool, whose threads run at the given
 * android.os.Process priority.
 */
public enum ThreadPriority {
    IMMEDIATE(android.os.Process.THREAD_PRIORITY_DEFAULT, 4),
    HIGH(android.os.Process.THREAD_PRIORITY_DEFAULT + 1, 3),
    NORMAL(android.os.Process.THREAD_PRIORITY_BACKGROUND, 2);

    final int osPriority;
    final int poolSize;

    ThreadPriority(int osPriority, int poolSize) {
        this.osPriority = osPriority;
        this.poolSize = poolSize;
    }
}
