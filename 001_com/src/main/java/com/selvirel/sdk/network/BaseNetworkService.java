/*
 * Shared helpers for request services: one Gson instance and builders for parameter maps that skip
 * unset values.
 */
package com.selvirel.sdk.network;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class BaseNetworkService {

    protected static Gson gson = new Gson();

    protected static HashMap<String, Object> newParamMap() {
        return new HashMap<>();
    }

    /**
     * Negative ints such as -1, and null or empty strings, are left out of the map rather than
     * stored.
     */
    protected static void putNonNegativeInt(Map<String, Object> params, String key, int value) {
        if (value >= 0) {
            params.put(key, value);
        }
    }

    protected static void putNonEmptyString(Map<String, Object> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
