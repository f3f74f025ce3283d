/*
 * Turns a parameter map into one application/x-www-form-urlencoded string.
 */
package com.selvirel.sdk.util;

import java.net.URLEncoder;
import java.util.Map;

/**
 * Form-encodes a parameter map (k1=v1&amp;k2=v2, UTF-8).
 */
public class BodyFormatUtil {

    /**
     * Pairs follow the map's iteration order; a null map gives an empty string and a null value
     * gives an empty value. Example: {a="x y", b=null} yields a=x+y&b=. An exception ends the
     * loop, and the pairs built so far are returned.
     */
    public static String format(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (Exception ignored) {
        }
        return sb.toString();
    }
}
