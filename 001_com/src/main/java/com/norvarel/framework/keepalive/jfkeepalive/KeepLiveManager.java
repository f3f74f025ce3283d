/*
 * Records each requested keep-alive strategy by name and logs it; nothing else happens, and the
 * context only changes the log line.
 */
package com.norvarel.framework.keepalive.jfkeepalive;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keep-alive strategies. The process tricks themselves (daemon, hidden or music activity, system
 * broadcasts) are not part of this build: each call records that the strategy was asked for.
 */
public class KeepLiveManager {
    /**
     * Keeps first-request order and ignores repeats, so calling a strategy twice leaves one entry;
     * the synchronized wrapper lets any thread call the starters.
     */
    private static final Set<String> started = Collections.synchronizedSet(new LinkedHashSet<String>());

    private static void start(String strategy, Context context) {
        started.add(strategy);
        Log.i("KeepLiveManager", "keep-alive requested: " + strategy + (context == null ? " (no context)" : ""));
    }

    public static void startKeepAlive(Context context) {
        start("keep_alive", context);
    }

    public static void startHideActivity(Context context) {
        start("hide_activity", context);
    }

    public static void startMusicActivity(Context context) {
        start("music_activity", context);
    }

    public static void startJobScheduler() {
        start("job_scheduler", null);
    }

    public static void startSystemBroadcast() {
        start("system_broadcast", null);
    }

    /**
     * Returns the live set, not a copy; iterate it inside synchronized on the set, as the
     * Collections wrapper requires.
     */
    public static Set<String> getStarted() {
        return started;
    }
}
