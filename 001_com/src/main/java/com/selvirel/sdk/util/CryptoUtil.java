/*
 * Computes lowercase hex digests: MD5 of a file's bytes read in 8 KB chunks, and SHA-1 of a
 * string's UTF-8 bytes. Both go through the shared hex helper.
 */
package com.selvirel.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Hex digests of files (MD5) and strings (SHA-1).
 */
public class CryptoUtil {

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // b & 0xff drops the sign so that %02x prints two digits per byte: -1 gives ff and 10
        // gives 0a. An MD5 result is therefore 32 characters long and a SHA-1 result 40.
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static class MD5 {

        public static String getFileMD5(File file) {
            // Returns null for a null file, a directory or a missing file, and also when reading
            // fails, so callers must check for null.
            if (file == null || !file.isFile()) {
                return null;
            }
            try (InputStream in = new FileInputStream(file)) {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] buf = new byte[8192];
                int n;
                // Streams the file, so its size does not set how much memory is used.
                while ((n = in.read(buf)) > 0) {
                    md.update(buf, 0, n);
                }
                return hex(md.digest());
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Alias of getFileMD5.
         */
        public static String getFileMd5(File file) {
            return getFileMD5(file);
        }
    }

    public static class SHA1 {

        /** "" when the text is null or the digest is not available. */
        public static String hash(String text) {
            if (text == null) {
                return "";
            }
            try {
                return hex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
            } catch (Exception e) {
                return "";
            }
        }
    }
}
