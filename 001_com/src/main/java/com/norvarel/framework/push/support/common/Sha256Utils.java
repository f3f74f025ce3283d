/*
 * Hashes the UTF-8 bytes of text and returns 64 lower-case hex characters; a null or empty key
 * means plain SHA-256, any other key means HMAC-SHA256.
 */
package com.norvarel.framework.push.support.common;

import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Lower-case hex SHA-256 of a text; HMAC-SHA256 when a key is given. */
public class Sha256Utils {
    public static String encode(String text, String key) throws Exception {
        byte[] data = text.getBytes("UTF-8");
        byte[] d;
        if (key == null || key.isEmpty()) {
            d = MessageDigest.getInstance("SHA-256").digest(data);
        } else {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            d = mac.doFinal(data);
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : d) {
            // The mask turns a signed byte into 0..255 and %02x pads it, so byte -1 gives "ff" and
            // byte 10 gives "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
