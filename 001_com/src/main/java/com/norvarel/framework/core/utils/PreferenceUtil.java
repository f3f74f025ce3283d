/*
 * Stores and reads strings in one private preferences file named by NAME and shared by every
 * caller; putString saves with apply, so the disk write is asynchronous but a later getString sees
 * the value at once.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;

/** Strings in the framework's shared preferences. */
public class PreferenceUtil {
    private static final String NAME = "framework_pref";

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
