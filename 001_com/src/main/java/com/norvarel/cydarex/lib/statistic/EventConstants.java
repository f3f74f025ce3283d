/*
 * Holds the shared log tag, the JSON keys used by statistic events, and the single worker thread
 * that the delayed pipeline uses for database and upload work.
 */
package com.norvarel.cydarex.lib.statistic;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;

class EventConstants {
    public static final String TAG_STATISTIC = "Statistic";

    public static final String KEY_CMD = "cmd";
    public static final String KEY_LOG_ID = "logId";
    public static final String KEY_ACTION = "action";
    public static final String VALUE_CLICK = "click";
    public static final String KEY_METRIC = "metric";

    public static final String KEY_SAVE_TIME = "saveTime";
    public static final String KEY_T_CMD = "tCmd";
    public static final String KEY_CHANNEL = "channel";

    public static final String KEY_USE_TIME = "useTime";
    public static final String KEY_SELECTED_ID = "selectedId";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_STATUS = "status";
    public static final String KEY_EXTRA = "extra";

    public static final String KEY_VERSION_NAME = "versionName";

    public static final String KEY_TOPIC = "topic";

    /**
     * One thread backs this scheduler. StatisticDatabaseManager and DelayStatisticService both use
     * it, so inserts, deletes and upload cycles run one at a time in the order they are submitted.
     */
    static Scheduler ioScheduler =
            Schedulers.from(Executors.newSingleThreadExecutor());

    static String getDefaultNetworkType() {
        // Returns a constant and does not look at the current connection.
        return "4g";
    }
}
