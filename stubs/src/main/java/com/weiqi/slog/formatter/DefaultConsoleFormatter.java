// Stand-in for the private "SLog" logger library (com.weiqi.slog), which no registry serves: the calls the app makes, printing through android.util.Log and to files.
package com.weiqi.slog.formatter;

import com.weiqi.slog.Settings;
import com.weiqi.slog.util.LogLevel;

/** The message, with the thread name and up to methodCount calling frames when settings ask. */
public class DefaultConsoleFormatter implements Formatter {
    private final int methodCount;
    private final boolean showMethods;

    public DefaultConsoleFormatter(int methodCount, boolean showMethods) {
        this.methodCount = methodCount;
        this.showMethods = showMethods;
    }

    @Override
    public String format(Settings settings, LogLevel level, String tag, String msg) {
        StringBuilder sb = new StringBuilder();
        if (settings != null && settings.thread) {
            sb.append('[').append(Thread.currentThread().getName()).append("] ");
        }
        sb.append(msg);
        if (showMethods && settings != null && settings.stackTrace) {
            StackTraceElement[] trace = new Throwable().getStackTrace();
            int shown = 0;
            for (StackTraceElement e : trace) {
                if (e.getClassName().startsWith("com.weiqi.slog") || e.getClassName().startsWith("com.selvirel.util.log")) {
                    continue;
                }
                sb.append("\n    at ").append(e);
                if (++shown >= methodCount) {
                    break;
                }
            }
        }
        return sb.toString();
    }
}
