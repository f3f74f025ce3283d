/*
 * Converts objects to and from JSON through one shared Gson instance, which is thread-safe. The
 * parse methods turn any exception into null, and toListObj builds the List type at runtime so
 * that elements come out typed.
 */
package com.norvarel.framework.core.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/** Gson conversions; a parse failure gives null. */
public class JSONUtils {
    private static final Gson GSON = new Gson();

    public static String toJSON(Object o) {
        return GSON.toJson(o);
    }

    public static <T> T toObj(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T toObj(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> toListObj(String json, Class<T> cls) {
        try {
            // Without this parameterized type Gson would fill the list with generic maps; with cls
            // User it yields a List<User>.
            return GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
        } catch (Exception e) {
            return null;
        }
    }
}
