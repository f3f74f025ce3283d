// Stand-in for the private "SLog" logger library (com.weiqi.slog), which no registry serves: the calls the app makes, printing through android.util.Log and to files.
package com.weiqi.slog.formatter;

import com.weiqi.slog.Settings;
import com.weiqi.slog.util.LogLevel;

/** One line per entry: time, level, thread, tag and message. */
public class DefaultFileFormatter implements Formatter {
    @Override
    public String format(Settings settings, LogLevel level, String tag, String msg) {
        String time = settings != null ? settings.format(System.currentTimeMillis()) : String.valueOf(System.currentTimeMillis());
        return time + " " + level.name().charAt(0) + " [" + Thread.currentThread().getName() + "] " + tag + ": " + msg;
    }
}
