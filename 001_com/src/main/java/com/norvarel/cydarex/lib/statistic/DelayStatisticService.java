/*
 * Buffers statistic events in a local SQLite store and uploads them in batches instead of sending
 * each one right away. Report calls hand their event to a one-thread executor, which passes it to
 * StatisticDatabaseManager for a batched insert. flush() starts one upload cycle on the shared
 * ioScheduler and re-arms a one-minute timer, so flushing repeats on its own once flush has first
 * been called. A cycle reads up to 50 stored rows, posts them as a JSON array, and on a 2xx reply
 * deletes them and reads again. It ends when nothing is left or a step fails. postingFlag stops a
 * second cycle from starting while one is running.
 */
package com.norvarel.cydarex.lib.statistic;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.handler.StringRequestHandler;
import com.norvarel.cydarex.basic.QkAppProps;
import com.norvarel.cydarex.lib.Modules;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

class DelayStatisticService implements StatisticService {

    /**
     * 1000 * 60 = 60000 ms, so one minute passes between flushes; each call to scheduleFlush reads
     * the current value.
     */
    public static int delayMillis = 1000 * 60;
    /**
     * Set to true when a cycle starts. It is cleared when no rows are left, when any step fails,
     * or when no Application is available.
     */
    private AtomicBoolean postingFlag = new AtomicBoolean(false);
    /**
     * Runs on one thread with an unbounded queue, so report calls return at once and their events
     * are saved in call order.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1,
            24, TimeUnit.HOURS,
            new LinkedBlockingQueue<>(), new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("event_trans_worker_delay");
            return thread;
        }
    });

    private Handler scheduler;
    private HandlerThread schedulerThread = new HandlerThread("event_post_scheduler",
            1);

    DelayStatisticService() {
        // The thread must be started before getLooper, because HandlerThread returns no looper for
        // a thread that is not alive.
        schedulerThread.start();
        scheduler = new Handler(schedulerThread.getLooper());
    }

    /**
     * Clearing every pending callback first keeps at most one flush waiting, and each flush pushes
     * the next one a full delayMillis away. Synchronized so that two flush calls cannot both post
     * a timer.
     */
    private synchronized void scheduleFlush() {
        scheduler.removeCallbacksAndMessages(null);
        scheduler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Catching here keeps the scheduler thread alive, so later timers still run
                    // after a failed flush.
                    flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, delayMillis);
    }

    @Override
    public void reportWithCategory(final int cmd, final int subCmd, final int action, final Map<String, Object> params) {
        // The event is built on the executor thread, not on the caller's thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                saveEvent(NewReportEvent.make(cmd, subCmd, action, params));
            }
        });
    }

    @Override
    public void reportWithType(final int cmd, final int action, final Map<String, Object> params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                saveEvent(NewReportEvent.make(cmd, action, params));
            }
        });
    }

    @Override
    public void reportWithParams(final int cmd, final Map<String, Object> params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                saveEvent(NewReportEvent.make(cmd, params));
            }
        });
    }

    @Override
    public void onEvent(final NewReportEvent event) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                saveEvent(event);
            }
        });
    }

    /**
     * The event is dropped when App.get() returns null, because the database needs the Application
     * context.
     */
    private void saveEvent(NewReportEvent event) {
        logDebug(event);

        Application app = App.get();
        if (app == null) return;
        StatisticDatabaseManager.getInstance(app)
                .enqueue(event);
    }

    @Override
    public void flush() {
        // Rescheduling comes before the flag check, so the periodic chain continues even when this
        // attempt is skipped.
        scheduleFlush();
        if (postingFlag.compareAndSet(false, true)) {
            // Runs on ioScheduler, the same single thread that performs the inserts, so inserts
            // already queued there finish before this query.
            EventConstants.ioScheduler.createWorker()
                    .schedule(reportTask);
        } else {
            Logger.d(EventConstants.TAG_STATISTIC,
                    "Try to post statistic when app is posting!!!ignore this request!!!");
        }
    }

    private void logDebug(NewReportEvent event) {
        if (App.debug) {
            try {
                Logger.d(EventConstants.TAG_STATISTIC,
                        "Track: " + event.toJson());
            } catch (Exception igore) {
            }
        }
    }

    /**
     * Called with the batch that was just uploaded, or with an empty or null result that ends the
     * cycle. A non-empty batch is deleted and the next batch is read. For example, 120 stored rows
     * of one version go up in batches of 50, 50 and 20, then an empty query clears the flag.
     */
    private void uploadEvents(List<NewReportEvent> events) {
        Application app = App.get();
        if (app == null) {
            postingFlag.set(false);
            return;
        }
        if (events == null || events.isEmpty()) {
            postingFlag.set(false);
        } else {
            EventConstants.ioScheduler.createWorker()
                    .schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The delete runs inline in this same task, so the rows are gone
                            // before the next query and are not sent again.
                            StatisticDatabaseManager.getInstance(app)
                                    .createDeleteTask(events)
                                    .run();
                            //删除之后 再执行上报
                            reportTask.run();
                        }
                    });
        }
    }

    /**
     * Only the flag is cleared; the rows stay in the database and are sent again on a later flush.
     */
    private void onUploadFailed(List<NewReportEvent> events, Throwable e) {
        postingFlag.set(false);
    }

    private Runnable reportTask = new Runnable() {

        // Captured when the service is built; if it was null then, run() reads it again and keeps
        // it.
        Application app = App.get();

        @Override
        public void run() {
            if (app == null) {
                Application application = App.get();
                if (application == null) {
                    postingFlag.set(false);
                    return;
                }
                app = application;
            }
            List<NewReportEvent> events = StatisticDatabaseManager.getInstance(app)
                    .queryEvents(50);
            if (events == null || events.isEmpty()) {
                // Passing the null or empty result ends the cycle and clears the flag.
                uploadEvents(events);
                return;
            }

            String body;
            try {
                JSONArray array = new JSONArray();
                for (NewReportEvent event : events) {
                    // Each stored JSON string is parsed again so the array holds objects, not
                    // quoted strings; one bad event fails the whole batch.
                    JSONObject object = new JSONObject(event.toJson());
                    array.put(object);
                }
                body = array.toString();
            } catch (Exception e) {
                e.printStackTrace();
                onUploadFailed(events, e);
                return;
            }

            if (TextUtils.isEmpty(body)) {
                Logger.e(EventConstants.TAG_STATISTIC, "build report events content failed, body = null");
                onUploadFailed(events, new NullPointerException(""));
                return;
            }

            // The query groups rows by version_name only, so the first event's version code stands
            // in for the whole batch.
            NewReportEvent event = events.get(0); // use the version info of the first event
            HashMap<String, String> commons =
                    StatisticsUtil.buildCommonParams(event.getVersionCode(),
                            event.getVersionName());

            // 打印debug信息
            if (QkAppProps.isDebugMode()) {
                Logger.e("Report", "上报：" + body);
            }

            Modules.getNapi()
                    .postString(StatisticsCfg.reportUrl, commons, body,
                            new StringRequestHandler() {
                                @Override
                                public void onResponse(@Nullable HttpRequest httpRequest, int statusCode, String response) {
                                    // A non-2xx status counts as a failure, so the rows are kept
                                    // for a later flush.
                                    if (statusCode < 200 || statusCode >= 300) {
                                        Logger.d(EventConstants.TAG_STATISTIC, "onFailed  statusCode:" + statusCode + ", response:" + response);
                                        onUploadFailed(events, new Exception("Statistic StatusCode: " + statusCode + ", failed"));
                                        return;
                                    }
                                    Logger.d(EventConstants.TAG_STATISTIC, "onSuccess " + response);
                                    // A success continues the loop: delete this batch, then read
                                    // the next one.
                                    uploadEvents(events);
                                }

                                @Override
                                public void onFailed(@Nullable HttpRequest httpRequest, String response, Throwable throwable) {
                                    Logger.d(EventConstants.TAG_STATISTIC, "onFailed " + response);
                                    onUploadFailed(events, throwable);
                                }

                                @Override
                                public void onCancel(@Nullable HttpRequest httpRequest) {
                                    Logger.d(EventConstants.TAG_STATISTIC, "onCancel");
                                    onUploadFailed(events, new Exception("Statistic request cancelled"));
                                }
                            });
        }
    };
}
