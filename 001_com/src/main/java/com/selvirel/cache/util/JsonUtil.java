/*
 * Wraps one shared Gson instance for writing any object as JSON and reading it back by class,
 * reflected Type or TypeToken.
 */
package com.selvirel.cache.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Gson in one place. Reads return null for empty or malformed JSON instead of throwing.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, TypeToken<T> token) {
        // Passing the token's Type keeps generic arguments, such as a List's element type, that a
        // plain Class cannot carry.
        return fromJson(json, token.getType());
    }
}
