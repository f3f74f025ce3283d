/*
 * Turns any object into JSON text through the shared JsonUtil serializer. Any exception it throws
 * is caught, and an empty string is returned in its place.
 */
package com.selvirel.video.qkdbase.util;

import com.selvirel.cache.util.JsonUtil;

/** JSON text of an object ("" when it cannot be written). */
public class JSONUtils {

    public static String toJson(Object object) {
        try {
            // Exceptions are not passed on, so callers only need to handle the empty-string
            // result.
            return JsonUtil.toJson(object);
        } catch (Exception e) {
            return "";
        }
    }
}
