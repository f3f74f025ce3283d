/*
 * Sends tracker requests either into an in-memory queue or straight to DataTracker, and runs a
 * background thread that hands the queue to a TrackerService in batches. Until the first
 * DataTrackerWrapper is built, newCmdRequest returns CmdDataTrackerRequestWrapper. Its track()
 * adds an event to pendingEvents under the shared lock and signals notEmpty once ten are waiting.
 * The constructor starts TrackerWorkingThread, which waits on notEmpty, flushes the list and
 * clears it. After construction useWrapper is false and callers get a plain DataTracker request,
 * so the queue only collects requests made before that point; syncToDb forces a flush of a partial
 * batch.
 */
package statistic.report;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.platform.datatracker.CmdTrackEvent;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.datatracker.IDataTrackerProvider;
import com.norvarel.platform.datatracker.IStrategy;
import com.norvarel.platform.datatracker.TrackerService;
import com.norvarel.platform.datatracker.service.DelayTrackerStrategy;
import com.norvarel.platform.datatracker.service.TrackerServiceManager;
import com.selvirel.util.ContextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import statistic.QkdDataTrackerProvider;

public class DataTrackerWrapper {
    private static final String LOG_TAG = "--DataTrackerWrapper--";

    /**
     * Queue length at which track() wakes the worker. With 10, the tenth queued event triggers the
     * flush; earlier ones wait for it or for syncToDb.
     */
    private static final int BATCH_SIZE = 10;
    public static final int ZERO = 0;
    public static final int ONE = 1;
    /**
     * Both are created in the static block, so they exist before any track() or worker call.
     * notEmpty belongs to lock and is only awaited or signalled while lock is held.
     */
    private static Condition notEmpty;
    private static Lock lock;

    private TrackerServiceManager serviceManager = null;
    private static DataTrackerWrapper instance;

    /**
     * True until the first constructor runs. It decides both whether newCmdRequest hands out
     * queuing wrappers and whether a worker thread starts, so later instances start no worker.
     */
    private static boolean useWrapper = true;
    private static boolean workerRunning = true;
    private static volatile boolean initialized = false;
    /**
     * Synchronized list of queued events. Additions and the flush-then-clear also run under lock,
     * so no event can be added between the worker passing the list to onEvent and clearing it.
     */
    private static List<CmdTrackEvent> pendingEvents = Collections.synchronizedList(new ArrayList<CmdTrackEvent>());

    static {
        lock = new ReentrantLock();
        notEmpty = lock.newCondition();
    }

    private DataTrackerWrapper(Context context, IDataTrackerProvider trackerProvider) {
        // Falls back to DelayTrackerStrategy when there is no provider or the provider offers no
        // strategy.
        IStrategy strategy = trackerProvider == null ? null : trackerProvider.getTrackerStrategy();
        if (strategy == null) {
            strategy = new DelayTrackerStrategy();
        }
        serviceManager = new TrackerServiceManager(context, strategy);
        // The first instance starts the worker that flushes what wrappers queued before it.
        if (useWrapper) {
            new TrackerWorkingThread().start();
        }
        useWrapper = false;
    }

    /**
     * Synchronized and returns early once initialized, so repeated calls do nothing. The given
     * context is used only when getApplicationContext returns null. DataTracker.init runs before
     * the wrapper is built, and initialized is set last.
     */
    public static synchronized void init(Context context, IDataTrackerProvider trackerProvider) {
        if (isInitialized()) return;

        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            context = appContext;
        }

        DataTracker.init(context, trackerProvider);
        instance = new DataTrackerWrapper(context, trackerProvider);
        initialized = true;
        return;
    }

    private static boolean isInitialized() {
        return initialized && instance != null;
    }

    public static DataTracker.CmdDataTrackerRequest newCmdRequest() {
        if (useWrapper) {
            return new CmdDataTrackerRequestWrapper();
        }
        return new DataTracker.CmdDataTrackerRequest();
    }

    /**
     * Creates an instance on first use with ContextUtil's context and a QkdDataTrackerProvider.
     * Unlike init, it neither calls DataTracker.init nor sets initialized, and it is not
     * synchronized.
     */
    public static DataTrackerWrapper getInstance() {
        if (instance == null) {
            instance = new DataTrackerWrapper(ContextUtil.getContext(), new QkdDataTrackerProvider());
        }
        return instance;
    }

    /**
     * Wakes the worker even when fewer than BATCH_SIZE events are queued. The worker keeps lock
     * except while awaiting, so lock() here returns only once the worker is waiting or has ended,
     * and a running worker cannot miss the signal.
     */
    public void syncToDb() {
        try {
            lock.lock();
            if (notEmpty != null)
                notEmpty.signalAll();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            lock.unlock();
        }
        Log.e(LOG_TAG, "syncToDB tracker");
    }

    /**
     * Only clears the flag, which the loop reads at its next check. A worker parked in await keeps
     * waiting until track() or syncToDb signals it, then flushes once more and exits.
     */
    public void stopWorker() {
        workerRunning = false;
        return;
    }

    /**
     * Free space on the data partition in whole megabytes. Before API 18 the int block count is
     * cast to long before multiplying, so the product cannot overflow: 1,000,000 blocks of 4096
     * bytes is 4,096,000,000 bytes, above the int maximum, and divides down to 3906 MB.
     */
    private static long availableStorageMb() {
        File dataDir = Environment.getDataDirectory();
        StatFs stats = new StatFs(dataDir.getPath());
        long avail = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            avail = stats.getAvailableBlocksLong() * stats.getBlockSizeLong();
        } else {
            avail = (long) stats.getAvailableBlocks() * stats.getBlockSize();
        }
        avail /= 1024 * 1024;
        return avail;
    }

    private static class TrackerWorkingThread extends Thread {
        private boolean lowStorage = false;

        public TrackerWorkingThread() {
            // Measured once, when the thread is created. At 2 MB or less, every flush for the life
            // of the thread uses the instant tracker service.
            lowStorage = (availableStorageMb() <= 2L);
        }

        @Override
        public void run() {
            try {
                // The lock is held for the whole loop and released only inside await, so track()
                // and syncToDb block while the worker sleeps or flushes.
                lock.lock();
                while (workerRunning) {
                    Log.e(LOG_TAG, "store tracker begin");
                    Thread.sleep(100);
                    // Waits only when the queue is empty. If it already holds events, for example
                    // ten queued before the thread started, it flushes at once without a signal.
                    if (pendingEvents.isEmpty()) {
                        Log.e(LOG_TAG, "store tracker pause");
                        notEmpty.await();
                    }

                    // flushEvents hands over the shared list itself and clear runs right after, so
                    // the service has to be done with the events when onEvent returns. When
                    // flushEvents returns early, the queued events are still cleared.
                    flushEvents();
                    pendingEvents.clear();
                    Log.e(LOG_TAG, "store tracker end");
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                lock.unlock();
            }
        }

        public void flushEvents() {
            // Goes through getInstance, which builds an instance if none exists yet.
            if (getInstance().serviceManager == null)
                return;
            //低存储空间采取即时上报
            TrackerService creator;
            if (lowStorage) {
                creator = getInstance().serviceManager.getCmdInstantTrackerService();
            } else {
                creator = getInstance().serviceManager.getCmdTrackerService(null);
            }
            if (creator == null)
                return;
            creator.onEvent(pendingEvents);
        }
    }

    /**
     * Request builder that only records the values set on it; nothing is sent until track() queues
     * it or trackImmediate() sends it.
     */
    public static class CmdDataTrackerRequestWrapper extends DataTracker.CmdDataTrackerRequest {
        /**
         * -1 means no id was set, and buildParams then leaves out the cmd key.
         */
        private int cmdCode = -1;
        private String action;
        private String metric;
        private Map<String, Object> params;
        private String app;
        private IStrategy strategy;

        @Override
        public DataTracker.CmdDataTrackerRequest cmd(@CmdManager.Cmd int cmdId) {
            this.cmdCode = cmdId;
            return this;
        }

        @Override
        public DataTracker.CmdDataTrackerRequest action(String action) {
            this.action = action;
            return this;
        }

        @Override
        public DataTracker.CmdDataTrackerRequest metric(String metric) {
            this.metric = metric;
            return this;
        }

        @Override
        public DataTracker.CmdDataTrackerRequest app(String app) {
            this.app = app;
            return this;
        }

        @Override
        public DataTracker.CmdDataTrackerRequest map(Map params) {
            this.params = params;
            return this;
        }

        @Override
        public DataTracker.CmdDataTrackerRequest strategy(IStrategy strategy) {
            this.strategy = strategy;
            return this;
        }

        @Override
        public void track() {
            try{
                lock.lock();
                pendingEvents.add(CmdTrackEvent.make(buildParams()));
                Log.e(LOG_TAG, "add tracker--" + pendingEvents.size());
                //积满记录量后通知线程落地
                if (pendingEvents.size() >= BATCH_SIZE) {
                    // Signals on every add once the size is at least BATCH_SIZE, not only at
                    // exactly ten, so events added while a flush is pending keep waking the
                    // worker.
                    notEmpty.signalAll();
                    Log.e(LOG_TAG, "signalAll--" + pendingEvents.size());
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void trackImmediate() {
            // Skips the queue and the lock and sends one event through the instant service.
            // Returns without sending when either the manager or the service is missing.
            if (getInstance().serviceManager == null)
                return;
            TrackerService creator = getInstance().serviceManager.getCmdInstantTrackerService();
            if (creator == null)
                return;
            creator.onEvent(buildParams());
        }

        /**
         * Copies the caller's map first, so explicit cmd, action, metric and app values overwrite
         * keys of the same name from it. A null or empty string, or a cmd of 0 or below, leaves
         * that key out; for example, a map holding cmd=5 plus cmd(136) yields cmd=136.
         */
        private HashMap<String, Object> buildParams() {
            HashMap<String, Object> params = new HashMap<>();
            if (this.params != null && !this.params.isEmpty()) {
                params.putAll(this.params);
            }
            if (cmdCode > 0) {
                params.put("cmd", cmdCode);
            }
            if (!TextUtils.isEmpty(this.action)) {
                params.put("action", this.action);
            }
            if (!TextUtils.isEmpty(this.metric)) {
                params.put("metric", this.metric);
            }
            if (!TextUtils.isEmpty(this.app)) {
                params.put("app", this.app);
            }
            return params;
        }
    }
}
