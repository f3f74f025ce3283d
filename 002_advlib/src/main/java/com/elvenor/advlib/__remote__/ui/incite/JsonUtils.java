/*
 * Turns any list into a JSON string, using a new Gson instance on every call.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import com.google.gson.Gson;

import java.util.List;

public class JsonUtils {
    public static String beanListToJson(List<?> list) {
        return new Gson().toJson(list);
    }
}
