/*
 * Classifies the active connection through ConnectivityManager: no connected network is "none", a
 * wifi type is "wifi", and a mobile network is graded by subtype into 2g, 3g or 4g. Any other
 * subtype, and any exception such as a missing permission, gives "unknown".
 */
package com.norvarel.framework.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** The current network as a report string: wifi, 2g/3g/4g, unknown or none. */
public class NetworkUtil {
    public static String getNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // The type is checked before the subtype, since the subtype grades only mobile
            // networks here.
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            // Only the listed subtypes are graded, e.g. EDGE gives "2g", UMTS "3g" and LTE "4g",
            // while a subtype such as HSDPA, absent from this list, gives "unknown".
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return "2g";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4g";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return "3g";
                default:
                    return "unknown";
            }
        } catch (Exception e) {
            return "unknown";
        }
    }
}
