/*
 * Defines an unchecked exception that carries named extra objects, stored per instance and read
 * back with getStashObject.
 */
package com.elvenor.advlib.__remote__.core.coreutils;

import java.util.HashMap;
import java.util.Map;

/** Base of the ad library's exceptions; extra objects ride along under a name. */
public class ADBaseException extends RuntimeException {
    private final Map<String, Object> stash = new HashMap<>();

    public ADBaseException() {
        super();
    }

    public ADBaseException(String message) {
        super(message);
    }

    public ADBaseException(String message, Throwable cause) {
        super(message, cause);
    }

    @SafeVarargs
    public ADBaseException(String message, Throwable cause, Map.Entry<String, Object>... extras) {
        super(message, cause);
        // Entries go in order, so a repeated key keeps its last value.
        for (Map.Entry<String, Object> e : extras) stash.put(e.getKey(), e.getValue());
    }

    public Object getStashObject(String key) {
        // Null when no extra was given under the key.
        return stash.get(key);
    }
}
