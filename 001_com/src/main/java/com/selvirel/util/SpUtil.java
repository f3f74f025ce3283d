/*
 * Reads check SpSaveManager's buffer first, then the preferences file, choosing the typed getter
 * from the default's runtime type. Writes go to the buffer when it accepts them, otherwise
 * straight to disk with apply. The sync and remove paths first drop any buffered value, so a later
 * flush cannot overwrite them. The typed wrappers autobox their default, so the matching branch is
 * picked.
 */
package com.selvirel.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * The app's key-value settings in one preferences file. A read returns the default's type; a
 * stored value of another type reads as the default. Writes may be held by SpSaveManager until
 * the next syncToDisk.
 */
public class SpUtil {

    /**
     * Changing this name points every read and write at a different file.
     */
    static final String PREF_NAME = "qkd_sp";

    static SharedPreferences prefs() {
        return ContextUtil.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getData(String key, T defValue) {
        Object pending = SpSaveManager.getInstance().getPending(key);
        if (pending != null) {
            // A buffered value is returned only if it fits the default's type, and a null default
            // accepts anything. Sets are compared as Set, since a HashSet and another Set class
            // differ.
            return defValue == null || defValue.getClass().isInstance(pending)
                    || (defValue instanceof Set && pending instanceof Set) ? (T) pending : defValue;
        }
        SharedPreferences sp = prefs();
        if (!sp.contains(key)) {
            return defValue;
        }
        try {
            Object value;
            if (defValue instanceof Boolean) {
                value = sp.getBoolean(key, (Boolean) defValue);
            } else if (defValue instanceof Integer) {
                value = sp.getInt(key, (Integer) defValue);
            } else if (defValue instanceof Long) {
                value = sp.getLong(key, (Long) defValue);
            } else if (defValue instanceof Float) {
                value = sp.getFloat(key, (Float) defValue);
            } else if (defValue instanceof Set) {
                value = sp.getStringSet(key, (Set<String>) defValue);
            } else {
                // Anything not matched above, including a null default, goes through getString. A
                // default of another class, such as a Double, fails the String cast and is
                // returned itself.
                value = sp.getString(key, (String) defValue);
            }
            return (T) value;
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void putData(String key, Object value) {
        if (!SpSaveManager.getInstance().hold(key, value)) {
            // A null value is never held, so it reaches write and removes the key.
            write(prefs().edit(), key, value).apply();
        }
    }

    /**
     * Written at once and synchronously, whatever the save mode.
     */
    public static void syncPutData(String key, Object value) {
        SpSaveManager.getInstance().drop(key);
        // commit blocks until the file is written, unlike apply.
        write(prefs().edit(), key, value).commit();
    }

    @SuppressWarnings("unchecked")
    static SharedPreferences.Editor write(SharedPreferences.Editor editor, String key, Object value) {
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            // Any other object is stored as its toString text, so a Double written here later
            // reads back only as a String.
            editor.putString(key, value.toString());
        }
        return editor;
    }

    public static void putDataSync(String key, Object value) {
        syncPutData(key, value);
    }

    public static void removeData(String key) {
        SpSaveManager.getInstance().drop(key);
        prefs().edit().remove(key).apply();
    }

    public static boolean containsKey(String key) {
        // Held values are never null, so a non-null buffer entry means a pending write.
        return SpSaveManager.getInstance().getPending(key) != null || prefs().contains(key);
    }

    public static <T> T get(String key, T defValue) {
        return getData(key, defValue);
    }

    public static void put(String key, Object value) {
        putData(key, value);
    }

    public static int getInt(String key, int defValue) {
        return getData(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return getData(key, defValue);
    }

    public static void putString(String key, String value) {
        putData(key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getData(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        putData(key, value);
    }

    public static long getLong(String key, long defValue) {
        return getData(key, defValue);
    }
}
