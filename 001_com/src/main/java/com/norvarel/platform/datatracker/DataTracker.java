/*
 * A facade over TrackerServiceManager. A lazily built singleton holds the manager, and two
 * builders collect parameters. track sends through the service the strategy picks, while
 * trackImmediate always uses the instant one. When init is never called, get builds an instance
 * with a null context and the delayed default strategy.
 */
package com.norvarel.platform.datatracker;

import android.content.Context;

import com.norvarel.platform.datatracker.service.DelayTrackerStrategy;
import com.norvarel.platform.datatracker.service.TrackerServiceManager;

import java.util.HashMap;
import java.util.Map;

/** Entry of the data tracker: command requests and named events, sent through the statistic services. */
public class DataTracker {
    private static DataTracker instance;
    private final TrackerServiceManager manager;

    private DataTracker(Context context, IStrategy strategy) {
        manager = new TrackerServiceManager(context, strategy);
    }

    public static synchronized void init(Context context, IDataTrackerProvider provider) {
        IStrategy s = provider == null ? null : provider.getTrackerStrategy();
        // A null provider or strategy falls back to DelayTrackerStrategy. Calling init again
        // replaces the instance along with its manager.
        instance = new DataTracker(context, s == null ? new DelayTrackerStrategy() : s);
    }

    public static synchronized DataTracker get() {
        if (instance == null) {
            // The lazy default has no context and sends in batches.
            init(null, null);
        }
        return instance;
    }

    /** Sends what the delayed service holds. */
    public void post() {
        // Flushes only the service the default strategy selects; with an instant strategy that is
        // the instant service.
        manager.getCmdTrackerService(null).flush();
    }

    public static EventRequest newEvent() {
        return new EventRequest();
    }

    /** A named event (event, page, topic, extra info), sent under cmd 0. */
    public static class EventRequest {
        /**
         * A later call overwrites the earlier value under the same key. TrackerService copies the
         * map it receives, so the builder can be tracked again.
         */
        private final Map<String, Object> params = new HashMap<>();

        public EventRequest event(String event) {
            params.put("event", event);
            return this;
        }

        public EventRequest page(String page) {
            params.put("page", page);
            return this;
        }

        public EventRequest topic(String topic) {
            params.put("topic", topic);
            return this;
        }

        public EventRequest extendInfo(Map<String, ?> info) {
            if (info != null) {
                // Copied, so later changes to info miss the event; a null info keeps any earlier
                // extend_info.
                params.put("extend_info", new HashMap<>(info));
            }
            return this;
        }

        public void track() {
            get().manager.getCmdTrackerService(null).onEvent(params);
        }

        public void trackImmediate() {
            get().manager.getCmdInstantTrackerService().onEvent(params);
        }
    }

    public static class CmdDataTrackerRequest {
        /**
         * Zero or below puts no cmd key in the map, and the service then reports the event under
         * id 0.
         */
        private int cmd;
        private IStrategy strategy;
        private final Map<String, Object> params = new HashMap<>();

        public CmdDataTrackerRequest cmd(int cmd) {
            this.cmd = cmd;
            return this;
        }

        public CmdDataTrackerRequest action(String action) {
            params.put("action", action);
            return this;
        }

        public CmdDataTrackerRequest metric(String metric) {
            params.put("metric", metric);
            return this;
        }

        public CmdDataTrackerRequest app(String app) {
            params.put("app", app);
            return this;
        }

        @SuppressWarnings("unchecked")
        public CmdDataTrackerRequest map(Map params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public CmdDataTrackerRequest strategy(IStrategy strategy) {
            // Null keeps the tracker's default strategy.
            this.strategy = strategy;
            return this;
        }

        private Map<String, Object> build() {
            // Built on a copy, so the builder stays unchanged: cmd 5 with action a builds
            // {action=a, cmd=5}.
            Map<String, Object> m = new HashMap<>(params);
            if (cmd > 0) {
                m.put("cmd", cmd);
            }
            return m;
        }

        public void track() {
            get().manager.getCmdTrackerService(strategy).onEvent(build());
        }

        public void trackImmediate() {
            get().manager.getCmdInstantTrackerService().onEvent(build());
        }
    }
}
