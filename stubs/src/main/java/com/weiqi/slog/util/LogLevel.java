// Stand-in for the private "SLog" logger library (com.weiqi.slog), which no registry serves: the calls the app makes, printing through android.util.Log and to files.
package com.weiqi.slog.util;

public enum LogLevel {
    VERBOSE(2), DEBUG(3), INFO(4), WARN(5), ERROR(6), WTF(7);

    public final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }
}
