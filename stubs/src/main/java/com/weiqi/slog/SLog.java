// Stand-in for the private "SLog" logger library (com.weiqi.slog), which no registry serves: the calls the app makes, printing through android.util.Log and to files.
package com.weiqi.slog;

import android.util.Log;

import com.weiqi.slog.printer.DefaultFilePrinter;
import com.weiqi.slog.printer.Printer;
import com.weiqi.slog.util.LogLevel;

/** Static logger. Before init, entries go straight to android.util.Log. */
public class SLog {
    private static Settings settings;
    private static Printer[] printers;

    public static void init(Settings s, Printer... ps) {
        settings = s;
        printers = ps;
        for (Printer p : ps) {
            if (p instanceof DefaultFilePrinter && s != null) {
                ((DefaultFilePrinter) p).setSegmentHours(s.logSegment.hours);
            }
        }
    }

    private static void log(LogLevel level, String tag, String msg) {
        Printer[] ps = printers;
        if (ps == null) {
            Log.println(level.priority, tag, String.valueOf(msg));
            return;
        }
        for (Printer p : ps) {
            p.println(settings, level, tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) { log(LogLevel.VERBOSE, tag, msg); }
    public static void d(String tag, String msg) { log(LogLevel.DEBUG, tag, msg); }
    public static void i(String tag, String msg) { log(LogLevel.INFO, tag, msg); }
    public static void w(String tag, String msg) { log(LogLevel.WARN, tag, msg); }
    public static void e(String tag, String msg) { log(LogLevel.ERROR, tag, msg); }

    /**
     * A WTF entry (the level the file printer keeps), titled and marked when important.
     */
    public static void wtfParams(String tag, String msg, String title, boolean important) {
        log(LogLevel.WTF, tag, (important ? "!! " : "") + title + "\n" + msg);
    }
}
