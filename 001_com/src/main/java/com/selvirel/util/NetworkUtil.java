/*
 * Answers connectivity questions from the active NetworkInfo, falling back to the application
 * context when given null. detectNetworkType always queries the system, while getNetworkType
 * serves a cached name. setNetworkType overwrites that name, and clearCache empties it so the next
 * read detects again. The Wi-Fi name and access point address are kept separately and change only
 * through refreshWifiInfo. The cached fields are volatile, so a value written on one thread is
 * seen by readers on others.
 */
package com.selvirel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Connectivity queries. The current type is kept as the name of a NetworkType, set by the
 * network-change receiver and detected again after clearCache().
 */
public class NetworkUtil {

    /**
     * Holds an enum name such as NETWORK_WIFI, or whatever text setNetworkType was given. Null
     * means not yet detected.
     */
    private static volatile String networkType;
    /**
     * An empty string stands for unknown or not on Wi-Fi. This field and wifiMac are never null.
     */
    private static volatile String wifiSsid = "";
    private static volatile String wifiMac = "";

    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            context = ContextUtil.getContext();
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both come back as null, which the callers treat
        // as disconnected.
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static NetworkType detectNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        // Ethernet, Bluetooth and other types that are neither Wi-Fi nor mobile all map to
        // unknown.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        // Subtypes are grouped by generation. LTE alone is 4G, and any subtype not listed here
        // falls to unknown.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkType.NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.NETWORK_4G;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    /**
     * The kept type name; detected on first use.
     */
    public static String getNetworkType(Context context) {
        // Reads the field once into a local, so a concurrent clearCache cannot make this return
        // null. Two threads may both detect, and the later write wins.
        String type = networkType;
        if (type == null) {
            type = detectNetworkType(context).toString();
            networkType = type;
        }
        return type;
    }

    public static void setNetworkType(String type) {
        networkType = type;
    }

    public static void clearCache() {
        networkType = null;
    }

    /**
     * Short name for reports: "wifi", "2g", "3g", "4g", "unknown" or "none".
     */
    public static String getNetwork(Context context) {
        // Detects afresh on each call and ignores the cached type.
        switch (detectNetworkType(context)) {
            case NETWORK_WIFI:
                return "wifi";
            case NETWORK_2G:
                return "2g";
            case NETWORK_3G:
                return "3g";
            case NETWORK_4G:
                return "4g";
            case NETWORK_NO:
                return "none";
            default:
                return "unknown";
        }
    }

    /**
     * Re-reads the Wi-Fi name and MAC when on Wi-Fi, clears them otherwise.
     */
    public static void refreshWifiInfo(boolean onWifi) {
        if (!onWifi) {
            wifiSsid = "";
            wifiMac = "";
            return;
        }
        try {
            // Taken from the application context's WifiManager. Any exception clears both values.
            WifiManager wm = (WifiManager) ContextUtil.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm != null ? wm.getConnectionInfo() : null;
            // A null WifiInfo leaves the previous values in place.
            if (info != null) {
                // The platform reports the SSID wrapped in double quotes, and removing every quote
                // turns "Home" into Home.
                String ssid = info.getSSID();
                wifiSsid = ssid == null ? "" : ssid.replace("\"", "");
                wifiMac = info.getBSSID() == null ? "" : info.getBSSID();
            }
        } catch (Exception e) {
            wifiSsid = "";
            wifiMac = "";
        }
    }

    public static String getWifiSsid() {
        return wifiSsid;
    }

    public static String getWifiMac() {
        return wifiMac;
    }
}
