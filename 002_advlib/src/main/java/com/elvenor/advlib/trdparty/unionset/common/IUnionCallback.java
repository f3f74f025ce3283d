/*
 * A single callback receives every network event by name, together with its argument map.
 */
package com.elvenor.advlib.trdparty.unionset.common;

import java.util.Map;

/** Events of another ad network ("union"): EVENT_ERROR, EVENT_NOAD, EVENT_ONSHOW, EVENT_ONCLICK, ... */
public interface IUnionCallback {
    void onReceive(String event, Map<String, Object> args);
}
