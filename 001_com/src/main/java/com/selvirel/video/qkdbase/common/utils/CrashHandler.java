/*
 * Installs itself as the process-wide handler for uncaught exceptions, writes the crash trace and
 * its cause chain to SLog, then either kills the process or delegates. init must run first: it
 * captures the previous default handler and registers this one. On a crash, uncaughtException
 * calls handleException, which logs the trace but reports false, so the crash goes on to the
 * earlier handler whenever one was captured.
 */
package com.selvirel.video.qkdbase.common.utils;

import android.os.Process;

import com.weiqi.slog.SLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler INSTANCE = new CrashHandler();
    private static DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // handleException returns false on both of its paths, so this branch kills the process
        // only when init found no previous default handler.
        if (handleException(e) || defaultHandler == null) {
            Process.killProcess(Process.myPid());
            System.exit(1);
        } else {
            defaultHandler.uncaughtException(t, e);
        }
    }

    private boolean handleException(Throwable e) {
        if (e == null) {
            return false;
        }
        saveCrashInfo(e);
        return false;
    }

    private void saveCrashInfo(Throwable e) {
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // printStackTrace already includes "Caused by" sections; the loop below prints each
        // cause's full trace again into the same writer before the text is sent to SLog.
        e.printStackTrace(printWriter);
        Throwable cause = e.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        SLog.wtfParams("crash", result, "crash", true);
    }
}
