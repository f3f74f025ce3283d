/*
 * Builds an event's argument map from a copy of the extras, so appends never change the caller's
 * map; append returns this for chaining.
 */
package com.elvenor.advlib.trdparty.unionset.adapter.toutiaomidu;

import java.util.HashMap;
import java.util.Map;

/** The arguments of a union event: a copy of the request's extra arguments plus the event's own. */
class ArgPack {
    private final Map<String, Object> map;

    ArgPack(Map<String, Object> extraArgs) {
        map = extraArgs == null ? new HashMap<>() : new HashMap<>(extraArgs);
    }

    ArgPack append(String key, Object value) {
        // A key already present in the extras is overwritten by the event's own value.
        map.put(key, value);
        return this;
    }

    Map<String, Object> getMap() {
        return map;
    }
}
