// Stand-in for the private "SLog" logger library (com.weiqi.slog), which no registry serves: the calls the app makes, printing through android.util.Log and to files.
package com.weiqi.slog.printer;

import com.weiqi.slog.Settings;
import com.weiqi.slog.formatter.Formatter;
import com.weiqi.slog.util.LogLevel;

import java.util.ArrayList;
import java.util.List;

/** Where entries go. A printer given levels takes only those; without, it takes every level. */
public abstract class Printer {
    protected Formatter formatter;
    private final List<LogLevel> levels = new ArrayList<>();

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    public void addLevelForFile(List<LogLevel> levels) {
        this.levels.addAll(levels);
    }

    public boolean accepts(LogLevel level) {
        return levels.isEmpty() || levels.contains(level);
    }

    public void println(Settings settings, LogLevel level, String tag, String msg) {
        if (accepts(level)) {
            print(level, tag, formatter != null ? formatter.format(settings, level, tag, msg) : msg);
        }
    }

    public abstract void print(LogLevel level, String tag, String msg);
}
