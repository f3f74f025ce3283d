/*
 * The switch is static, so enabling it through any instance or through enable() affects every
 * instance; no method here turns it off again.
 */
package com.selvirel.util.log;

import android.util.Log;

import com.weiqi.slog.printer.Printer;
import com.weiqi.slog.util.LogLevel;

/**
 * Console printer that prints only on a debug build or after enable() (the switch on the about
 * page).
 */
public class SwitchConsolePrinter extends Printer {

    private static volatile boolean enabled;

    public SwitchConsolePrinter(boolean isDebug) {
        // A false flag leaves the switch as it was rather than clearing it.
        if (isDebug) {
            enabled = true;
        }
    }

    public static void enable() {
        enabled = true;
    }

    @Override
    public void print(LogLevel level, String tag, String msg) {
        if (enabled) {
            Log.println(level.priority, tag, msg);
        }
    }
}
