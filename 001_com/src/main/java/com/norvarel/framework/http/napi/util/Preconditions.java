/*
 * Returns its argument unchanged so the check can wrap an expression; a null argument throws a
 * NullPointerException with no message.
 */
package com.norvarel.framework.http.napi.util;

/** Argument checks. */
public class Preconditions {
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
