/*
 * Collects network facts for device reports: the access type through NetworkUtil, the wlan0
 * hardware address from the network interfaces, and SSID, BSSID and band from the current wifi
 * connection info. The three wifi getters share the private wifi lookup, which turns a missing
 * manager or any exception into null, and each getter then maps null to "".
 */
package com.norvarel.framework.commonutil.network;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.norvarel.framework.core.utils.NetworkUtil;

import java.net.NetworkInterface;
import java.util.Collections;

/** Network facts of the device report ("" when unknown or not readable). */
public class CommonNetworkUtil {
    public static String getAccessType(Context context) {
        return NetworkUtil.getNetwork(context);
    }

    public static String getMacAddress() {
        try {
            // Only the interface named wlan0 with a readable hardware address is formatted; when
            // none matches, or listing fails, the result is "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if ("wlan0".equals(ni.getName()) && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // Colon-separated lower-case hex pairs; b & 0xff reads each byte as 0 to
                        // 255, so 0x0a prints as "0a" and 0xff as "ff".
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    private static WifiInfo wifi(Context context) {
        try {
            // Taken from the application context; any exception, such as a SecurityException, ends
            // in null, which the getters below turn into "".
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm == null ? null : wm.getConnectionInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSsid(Context context) {
        WifiInfo info = wifi(context);
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }

    public static String getBssid(Context context) {
        WifiInfo info = wifi(context);
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    /** "5G" or "2.4G" for the connected wifi, "" without one. */
    public static String getWifiBand() {
        // Uses the app-wide context from App.get, so this getter needs no Context argument.
        WifiInfo info = wifi(com.norvarel.framework.core.common.App.get());
        if (info == null || info.getFrequency() <= 0) {
            return "";
        }
        // Frequency is in MHz: above 4900 counts as 5 GHz, e.g. 5180 gives "5G" and 2437 gives
        // "2.4G"; zero or below already returned "".
        return info.getFrequency() > 4900 ? "5G" : "2.4G";
    }
}
