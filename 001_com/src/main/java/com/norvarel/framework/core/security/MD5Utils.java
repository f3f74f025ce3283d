/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lower-case hex digits, or "" when the
 * digest can't be made.
 */
package com.norvarel.framework.core.security;

import java.security.MessageDigest;

/** Lower-case hex MD5 of a string's UTF-8 bytes. */
public class MD5Utils {
    public static String getMD5Code(String text) {
        try {
            // String.valueOf turns null into the text "null", so a null input hashes those four
            // characters instead of failing.
            byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
