/*
 * Thin wrappers over android.util.Log. crap logs at debug level and i at info level, both tagged
 * through tag(), while anthony always logs at verbose level under the fixed tag.
 */
package com.elvenor.advlib.__remote__.core.coreutils;

import android.util.Log;

/** Debug log of the ad library; the tag is the class of the object (or the string) given. */
public class LogMan {
    private static final String TAG = "advlib";

    /**
     * A Class gives its simple name and a String is used as the tag itself. Null falls back to
     * TAG, and any other object gives its class's simple name, so passing a NetUtils instance tags
     * "NetUtils".
     */
    private static String tag(Object who) {
        if (who instanceof Class) return ((Class<?>) who).getSimpleName();
        if (who instanceof String) return (String) who;
        return who == null ? TAG : who.getClass().getSimpleName();
    }

    public static void crap(Object who, String msg) {
        // A null msg reaches Log as the text "null", because String.valueOf(Object) is the
        // overload chosen here.
        Log.d(tag(who), String.valueOf(msg));
    }

    public static void anthony(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void i(Object who, String msg) {
        Log.i(tag(who), String.valueOf(msg));
    }
}
