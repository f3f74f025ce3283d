/*
 * Reads string resources through ContextUtil's context and substitutes a fallback for empty text;
 * defaultString and orDefault only delegate to getOrDefault.
 */
package com.selvirel.util;

import android.text.TextUtils;

public class StringUtils {

    public static String getString(int resId) {
        return ContextUtil.getContext().getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return ContextUtil.getContext().getString(resId, args);
    }

    /**
     * Null and empty text both yield def, while a text made only of blanks is returned unchanged.
     */
    public static String getOrDefault(String text, String def) {
        return TextUtils.isEmpty(text) ? def : text;
    }

    public static String defaultString(String text, String def) {
        return getOrDefault(text, def);
    }

    public static String orDefault(String text, String def) {
        return getOrDefault(text, def);
    }
}
