// Stand-in for the private "SLog" logger library (com.weiqi.slog), which no registry serves: the calls the app makes, printing through android.util.Log and to files.
package com.weiqi.slog.printer;

import com.weiqi.slog.util.LogLevel;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Appends each entry to slog-<segment start>.log in the folder. */
public class DefaultFilePrinter extends Printer {
    private final File dir;
    private long segmentMillis = 24L * 3600 * 1000;

    public DefaultFilePrinter(String dir) {
        this.dir = new File(dir);
    }

    public void setSegmentHours(int hours) {
        segmentMillis = hours * 3600L * 1000;
    }

    @Override
    public synchronized void print(LogLevel level, String tag, String msg) {
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        long start = System.currentTimeMillis() / segmentMillis * segmentMillis;
        try (FileWriter w = new FileWriter(new File(dir, "slog-" + start + ".log"), true)) {
            w.write(msg);
            w.write('\n');
        } catch (IOException ignored) {
        }
    }
}
