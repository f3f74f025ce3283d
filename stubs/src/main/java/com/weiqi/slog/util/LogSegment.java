// Stand-in for the private "SLog" logger library (com.weiqi.slog), which no registry serves: the calls the app makes, printing through android.util.Log and to files.
package com.weiqi.slog.util;

/** How long one log file covers before a new one is started. */
public enum LogSegment {
    ONE_HOUR(1), SIX_HOURS(6), TWELVE_HOURS(12), TWENTY_FOUR_HOURS(24);

    public final int hours;

    LogSegment(int hours) {
        this.hours = hours;
    }
}
