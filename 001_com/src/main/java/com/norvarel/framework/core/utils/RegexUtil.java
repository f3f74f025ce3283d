/*
 * Validates phone numbers by pattern; null or empty input is false before the regex runs, and a
 * leading "+" or a twelfth digit fails the match.
 */
package com.norvarel.framework.core.utils;

import android.text.TextUtils;

/** Format checks. */
public class RegexUtil {
    /** An 11-digit mainland mobile number starting with 1. */
    public static boolean isMobileNO(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("^1\\d{10}$");
    }
}
