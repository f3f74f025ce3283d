/*
 * Keeps one pair of servers per sandbox in static fields and republishes their addresses as JVM
 * system properties on every start call. idleUntil gives tests a bounded way to pump the main
 * looper while those servers answer on their own threads.
 */
package com.selvirel.video;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.ApiServer;
import stubserver.chat.ChatServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the API and chat stand-in servers on free ports of this machine, once per Robolectric sandbox, and points
 * the app's settings at them. Call {@link #start()} from a test class's @BeforeClass, before the app is created.
 */
public final class StandIns {

    public static ApiServer api;
    public static ChatServer chat;

    private StandIns() {
    }

    private static String apiHost;

    public static synchronized void start() throws Exception {
        // Port 0 asks the system for any free port. api.start returns the port it chose, and that
        // port goes into the host URL.
        if (api == null) {
            api = new ApiServer();
            apiHost = "http://localhost:" + api.start(0);
            chat = new ChatServer();
            chat.start(0, 0);
        }
        // The settings are JVM-wide, the servers are per sandbox: point them at this sandbox's servers again.
        System.setProperty("qkd.api.host", apiHost);
        System.setProperty("qkd.chat.host", chat.baseUrl());
    }

    /** Runs the main looper until the condition holds or about ten seconds pass; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // This last idle runs anything posted during the final sleep before the condition is read
        // once more.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
