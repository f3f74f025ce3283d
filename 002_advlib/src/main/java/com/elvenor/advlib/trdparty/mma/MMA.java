/*
 * Sends tracking hits as GET requests through HttpLite. Every request carries an "mma_action"
 * name, and when a view is given, a "visible" flag taken from View.isShown. doVideoExpose also
 * adds the trigger id under "trigger".
 */
package com.elvenor.advlib.trdparty.mma;

import android.view.View;

import com.elvenor.advlib.__remote__.ui.incite.HttpLite;

import java.util.HashMap;
import java.util.Map;

/**
 * Third-party ad monitoring (exposure and click tracking URLs). The tracking URLs are sent to the
 * API host (see HttpLite.localize).
 */
public class MMA {
    private static final MMA INSTANCE = new MMA();

    public static MMA getInstance() {
        return INSTANCE;
    }

    public void doExpose(String url) {
        track(url, "expose", null);
    }

    public void doExpose(String url, View view) {
        track(url, "expose", view);
    }

    public void doVideoExpose(String url, View view, int actionTriggerId) {
        Map<String, Object> p = new HashMap<>();
        p.put("trigger", actionTriggerId);
        send(url, "video_expose", view, p);
    }

    public void doClick(String url) {
        track(url, "click", null);
    }

    private void track(String url, String action, View view) {
        send(url, action, view, new HashMap<>());
    }

    private void send(String url, String action, View view, Map<String, Object> p) {
        p.put("mma_action", action);
        // isShown gives 1 when the view and all its ancestors are visible. It says nothing about
        // how much of the view is on screen.
        if (view != null) p.put("visible", view.isShown() ? 1 : 0);
        HttpLite.get().doGet(url, p, null);
    }
}
