/*
 * Stores string values in one private SharedPreferences file named it_chat. Each method opens that
 * file by name from the given Context, so all callers share the same keys.
 */
package com.brinotia.innotechchat.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    public static final String KEY_UID = "uid";

    public static final String KEY_API_TOKEN = "api_token";

    private static final String PREF_NAME = "it_chat";

    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        // apply updates memory at once and writes to disk in the background, without reporting any
        // failure.
        editor.apply();
    }

    /**
     * 存放到SharedPreferences中
     */
    public static void put(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String get(Context context, String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns defaultValue when the key is absent.
        return sp.getString(key, defaultValue);
    }
}
