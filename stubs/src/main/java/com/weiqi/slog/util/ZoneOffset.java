// Stand-in for the private "SLog" logger library (com.weiqi.slog), which no registry serves: the calls the app makes, printing through android.util.Log and to files.
package com.weiqi.slog.util;

/** Time zone of the timestamps, as an offset from UTC. */
public enum ZoneOffset {
    P0000(0), P0800(8 * 3600 * 1000);

    public final int millis;

    ZoneOffset(int millis) {
        this.millis = millis;
    }
}
