/*
 * Gathers device facts for request headers and reports: the Android id, a uuid from the selvirel
 * DeviceUtil, OS version, model and brand from Build, screen pixels from the display metrics, and
 * vendor checks that read system properties through the private prop helper.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/** Device facts for request headers and reports. */
public class DeviceUtil {

    /** The Android id, the device code of reports. */
    public static String getDeviceCode(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure may give null, which becomes "" so callers always get a string.
        return id == null ? "" : id;
    }

    public static String getUUID(Context context) {
        return com.selvirel.util.DeviceUtil.getUuid(context);
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOSName() {
        return "Android";
    }

    public static String getPhoneMode() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceWidth(Context context) {
        // Pixels of the current display metrics, so width and height follow the current
        // orientation; returned as strings.
        return String.valueOf(context.getResources().getDisplayMetrics().widthPixels);
    }

    public static String getDeviceHeight(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().heightPixels);
    }

    public static boolean isMIUI() {
        // MIUI is recognised by a non-empty MIUI version property, the same key CommonRomUtil
        // probes.
        return !TextUtils.isEmpty(prop("ro.miui.ui.version.name"));
    }

    public static String getEMUI() {
        return prop("ro.build.version.emui");
    }

    public static boolean isHuaWei() {
        // True for manufacturer "huawei" or brand "honor", in any case.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.BRAND);
    }

    private static String prop(String key) {
        try {
            // Any reflection exception gives ""; otherwise the reflected value is returned as is.
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }
}
