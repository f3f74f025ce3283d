// Stand-in for the private "SLog" logger library (com.weiqi.slog), which no registry serves: the calls the app makes, printing through android.util.Log and to files.
package com.weiqi.slog.formatter;

import com.weiqi.slog.Settings;
import com.weiqi.slog.util.LogLevel;

public interface Formatter {
    String format(Settings settings, LogLevel level, String tag, String msg);
}
