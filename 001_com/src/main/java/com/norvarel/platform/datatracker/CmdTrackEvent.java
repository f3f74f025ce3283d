/*
 * Wraps the params map without copying it, so the caller's later changes show in the queued event.
 * A null map becomes an empty one.
 */
package com.norvarel.platform.datatracker;

import java.util.HashMap;
import java.util.Map;

/** A queued tracker event: its parameters, "cmd" among them. */
public class CmdTrackEvent {
    public final Map<String, Object> params;

    private CmdTrackEvent(Map<String, Object> params) {
        this.params = params;
    }

    public static CmdTrackEvent make(Map<String, Object> params) {
        return new CmdTrackEvent(params == null ? new HashMap<String, Object>() : params);
    }
}
