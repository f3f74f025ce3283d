/*
 * Wraps a Bundle, using an empty one when given none, so every lookup falls back to its default
 * instead of failing on null.
 */
package com.norvarel.framework.router.support;

import android.content.Intent;
import android.os.Bundle;

/** Reads route extras that may come typed (with(..)) or as strings (the uri's query). */
public class RouteParams {
    private final Bundle bundle;

    private RouteParams(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public static RouteParams getInstance(Bundle bundle) {
        return new RouteParams(bundle);
    }

    public static RouteParams getInstance(Intent intent) {
        return new RouteParams(intent == null ? null : intent.getExtras());
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        Object v = bundle.get(key);
        // Any stored type is turned into text, so an int 5 reads as "5".
        return v == null ? defaultValue : String.valueOf(v);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object v = bundle.get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        // A real Boolean is returned as is; other values count as true only when they read "true"
        // in any case or exactly "1", so "TRUE" and an int 1 are true while "yes" is false.
        return v == null ? defaultValue : ("true".equalsIgnoreCase(v.toString()) || "1".equals(v.toString()));
    }
}
