package com.norvarel.cydarex.lib.datasource.kv;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norvarel.cydarex.lib.datasource.api.KvPhantom;

import io.reactivex.annotations.NonNull;

import java.util.Set;

/**
 * phantom-class just like SharedPreferences
 *
 * 使用非public修饰限定 SharedPreferences等阅读习惯的方法
 */
@KvPhantom
public class Kv {

    private static Kv instance;

    private static String instanceName;

    private final SharedPreferences preferences;

    private Kv(@NonNull Context context, @NonNull String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static Kv getInstance(Context context, String name) {
        if (instance == null || !TextUtils.equals(instanceName, name)) {
            instance = new Kv(context, name);
            instanceName = name;
        }
        return instance;
    }

    final void putBoolean(String key, boolean value) {
        preferences.edit()
            .putBoolean(key, value)
            .apply();
    }

    final boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    final void putInt(String key, int value) {
        preferences.edit()
            .putInt(key, value)
            .apply();
    }

    final int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    final void putLong(String key, long value) {
        preferences.edit()
            .putLong(key, value)
            .apply();
    }

    final long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    final void putFloat(String key, float value) {
        preferences.edit()
            .putFloat(key, value)
            .apply();
    }

    final float getFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    final void putString(String key, String value) {
        preferences.edit()
            .putString(key, value)
            .apply();
    }

    final String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    final void putStringSet(String key, Set<String> value) {
        preferences.edit()
            .putStringSet(key, value)
            .apply();
    }

    final Set<String> getStringSet(String key, Set<String> defValue) {
        return preferences.getStringSet(key, defValue);
    }

    final void remove(String key) {
        if (!TextUtils.isEmpty(key)) {
            preferences.edit()
                .remove(key)
                .apply();
        }
    }

    final void clear() {
        preferences.edit()
            .clear()
            .apply();
    }
}
