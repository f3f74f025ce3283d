/*
 * A process-wide stopwatch keyed by step name: begin records the current wall time, and end
 * removes it and logs the difference, so each begin pairs with exactly one end.
 */
package com.selvirel.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs how long a named step took, from begin (or start) to end under the tag "--TimeConsuming--".
 */
public class TimeConsumingHelper {

    private static final TimeConsumingHelper INSTANCE = new TimeConsumingHelper();
    private final Map<String, Long> starts = new HashMap<>();

    public static TimeConsumingHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void begin(String name) {
        // Beginning the same name again restarts it, and the earlier start is lost.
        starts.put(name, System.currentTimeMillis());
    }

    public void start(String name) {
        begin(name);
    }

    /**
     * Returns the milliseconds since begin, or -1 when the step was never begun.
     */
    public synchronized long end(String name) {
        // Because the start is removed, a second end for the same name returns -1.
        Long start = starts.remove(name);
        if (start == null) {
            return -1;
        }
        long cost = System.currentTimeMillis() - start;
        Log.d("--TimeConsuming--", name + " cost " + cost + "ms");
        return cost;
    }
}
