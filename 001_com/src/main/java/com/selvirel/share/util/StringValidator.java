/*
 * Two text checks: isNotEmpty passes any non-null, non-empty text, while isValid also rejects
 * blanks and the word "null" in any case.
 */
package com.selvirel.share.util;

import android.text.TextUtils;

public class StringValidator {

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * Not empty and not only blanks or the word "null".
     */
    public static boolean isValid(String text) {
        return text != null && !text.trim().isEmpty() && !"null".equalsIgnoreCase(text.trim());
    }
}
