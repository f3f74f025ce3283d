/*
 * Logs elapsed time between labelled points: construction or reset sets both marks, and each
 * addSplit logs through Logger.d, so only in debug, the time since the last split and since the
 * start.
 */
package com.norvarel.framework.core.log;

import android.os.SystemClock;

/** Logs the time between named splits. */
public class TimeLogger {
    private final String tag;
    private final String label;
    private long start;
    private long last;

    public TimeLogger(String tag, String label) {
        this.tag = tag;
        this.label = label;
        reset();
    }

    public void reset() {
        start = last = SystemClock.elapsedRealtime();
    }

    public void addSplit(String splitLabel) {
        // e.g. splits at 120 and 300 ms log "+120ms, total 120ms", then "+180ms, total 300ms".
        long now = SystemClock.elapsedRealtime();
        Logger.d(tag, label + ": " + splitLabel + " +" + (now - last) + "ms, total " + (now - start) + "ms");
        last = now;
    }
}
