/*
 * Copies a JSONObject's top-level keys into a new HashMap; a null object or a null key iterator
 * gives an empty map.
 */
package com.norvarel.cydarex.lib.statistic;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

// TODO: 支持嵌套JsonObject,JsonArray
public class JsonMapper {

    public static Map<String, Object> toMap(JSONObject object) {
        HashMap<String, Object> map = new HashMap<>();
        if (object == null) return map;
        Iterator<String> itr = object.keys();
        if (itr == null) {
            return map;
        }
        while (itr.hasNext()) {
            String key = itr.next();
            // opt returns the stored value as is, so nested objects and arrays stay org.json
            // instances.
            map.put(key, object.opt(key));
        }
        return map;
    }
}
