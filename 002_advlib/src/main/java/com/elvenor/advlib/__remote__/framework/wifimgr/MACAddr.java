/*
 * Looks for the network interface named wlan0, ignoring case, and formats its hardware address as
 * upper-case hex pairs joined by colons, e.g. bytes {0x0A, 0xFF} give "0A:FF".
 */
package com.elvenor.advlib.__remote__.framework.wifimgr;

import java.net.NetworkInterface;
import java.util.Collections;

public class MACAddr {
    /** The MAC address of the Wi-Fi interface (wlan0), or "" when it cannot be read. */
    public static String getWifiMACAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) continue;
                byte[] mac = ni.getHardwareAddress();
                // A wlan0 with no readable address ends the search with "" instead of trying other
                // interfaces.
                if (mac == null) return "";
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
