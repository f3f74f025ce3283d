/*
 * Wraps the SharedPreferences file named after the app's package in one shared instance; the Java
 * type of each value picks the matching preferences method. The first getInstance call creates the
 * instance from its context. Later calls return that instance and ignore their argument.
 */
package com.norvarel.cydarex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * ab实验 默认值存储的地方
 */

public class AbTestSpUtil {
    public static final String abTestIdsKey = "key_ab_test_ids";

    private static AbTestSpUtil instance = null;
    private SharedPreferences prefs = null;
    private AbTestSpUtil(Context context){
        String mPrefsName = context.getPackageName();
        prefs = context.getSharedPreferences(mPrefsName, Context.MODE_PRIVATE);
    }

    public static AbTestSpUtil getInstance(Context context) {
        if (instance != null) {
            return instance;
        } else {

            synchronized (AbTestSpUtil.class) {
                if (instance == null) {
                    instance = new AbTestSpUtil(context);
                }
            }
            return instance;

        }
    }

    /**
     * Each supported value is written through its own editor with apply, which updates memory at
     * once and disk in the background; null or any other type, such as Double, is not stored and
     * raises no error.
     */
    public void putValue(String key, Object value){
        if (value instanceof Boolean) {
            prefs.edit().putBoolean(key, (Boolean) value).apply();
        } else if (value instanceof String) {
            prefs.edit().putString(key, (String)value).apply();
        } else if (value instanceof Integer) {
            prefs.edit().putInt(key, (Integer)value).apply();
        } else if (value instanceof Long) {
            prefs.edit().putLong(key, (Long)value).apply();
        } else if (value instanceof Float) {
            prefs.edit().putFloat(key, (Float)value).apply();
        }
    }

    /**
     * The default's runtime type chooses the getter, so it must match what was stored: putValue(k,
     * 5) then getValue(k, 0L) calls getLong on an int and SharedPreferences throws
     * ClassCastException. A null default or an unsupported type returns null without reading.
     */
    public <T> T getValue(String key, T defalutValue){
        if (defalutValue instanceof  Boolean) {
            return (T) Boolean.class.cast( prefs.getBoolean(key, (Boolean) defalutValue) );
        } else if (defalutValue instanceof String) {
            return (T) String.class.cast( prefs.getString(key, (String) defalutValue) );
        } else if (defalutValue instanceof Integer) {
            return (T) Integer.class.cast( prefs.getInt(key, (Integer) defalutValue) );
        } else if (defalutValue instanceof Long) {
            return (T) Long.class.cast( prefs.getLong(key, (Long) defalutValue) );
        } else if (defalutValue instanceof Float) {
            return (T) Float.class.cast( prefs.getFloat(key, (Float) defalutValue) );
        }
        return null;
    }
}
