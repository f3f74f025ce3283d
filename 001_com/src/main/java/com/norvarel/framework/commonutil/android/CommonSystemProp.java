/*
 * Reads one Android system property by reflection on SystemProperties, turning any failure or null
 * into "" so callers only need an emptiness test.
 */
package com.norvarel.framework.commonutil.android;

/** Reads Android system properties ("" when unknown). */
public class CommonSystemProp {
    public static String get(String key) {
        try {
            Object v = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
            return v == null ? "" : v.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
