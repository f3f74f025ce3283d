// Stand-in for the private "SLog" logger library (com.weiqi.slog), which no registry serves: the calls the app makes, printing through android.util.Log and to files.
package com.weiqi.slog;

import android.content.Context;

import com.weiqi.slog.util.LogSegment;
import com.weiqi.slog.util.ZoneOffset;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;

public class Settings {
    public Context context;
    public LogSegment logSegment = LogSegment.TWENTY_FOUR_HOURS;
    public ZoneOffset zoneOffset = ZoneOffset.P0800;
    public String timeFormat = "yyyy-MM-dd HH:mm:ss:SSS";
    public boolean border;
    public boolean thread;
    public boolean stackTrace;

    public String format(long time) {
        SimpleDateFormat f = new SimpleDateFormat(timeFormat, Locale.US);
        f.setTimeZone(new SimpleTimeZone(zoneOffset.millis, "slog"));
        return f.format(new Date(time));
    }

    public static class Builder {
        private final Settings s = new Settings();

        public Builder context(Context context) { s.context = context; return this; }
        public Builder mLogSegment(LogSegment segment) { s.logSegment = segment; return this; }
        public Builder zoneOffset(ZoneOffset offset) { s.zoneOffset = offset; return this; }
        public Builder timeFormat(String format) { s.timeFormat = format; return this; }
        public Builder isBorder(boolean border) { s.border = border; return this; }
        public Builder isThread(boolean thread) { s.thread = thread; return this; }
        public Builder isStackTrace(boolean stackTrace) { s.stackTrace = stackTrace; return this; }
        public Settings build() { return s; }
    }
}
