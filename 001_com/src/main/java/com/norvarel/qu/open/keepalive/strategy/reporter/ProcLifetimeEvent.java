/*
 * Holds fixed event, page and topic strings, plus a mutable map of extra key-value details.
 */
package com.norvarel.qu.open.keepalive.strategy.reporter;

import java.util.HashMap;
import java.util.Map;

/** A process lifetime event (start, alive, end) to report. */
public class ProcLifetimeEvent {
    private final String event;
    private final String page;
    private final String topic;
    /**
     * Starts empty, and getExtendInfo hands out this map itself, so callers add details by putting
     * entries into the returned map.
     */
    private final Map<String, String> extendInfo = new HashMap<>();

    public ProcLifetimeEvent(String event, String page, String topic) {
        this.event = event;
        this.page = page;
        this.topic = topic;
    }

    public String getEvent() {
        return event;
    }

    public String getPage() {
        return page;
    }

    public String getTopic() {
        return topic;
    }

    public Map<String, String> getExtendInfo() {
        return extendInfo;
    }
}
