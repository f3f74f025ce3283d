/*
 * Turns byte arrays into lowercase hexadecimal text and computes a file's MD5 digest as such text.
 * md5 streams the file through MessageDigest in 8192-byte blocks and formats the 16-byte digest
 * with toHex, giving 32 characters.
 */
package com.ss.android.socialbase.downloader.i;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class HashUtils {
    static final char[] HEX_CHARS =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            throw new NullPointerException("bytes is null");
        }
        return toHexRange(bytes, 0, bytes.length);
    }

    public static String toHexRange(byte[] bytes, int offset, int length) {
        if (bytes == null) {
            throw new NullPointerException("bytes is null");
        }
        if (offset < 0 || offset + length > bytes.length) {
            throw new IndexOutOfBoundsException();
        }
        int index = 0;
        char[] buf = new char[length * 2];
        for (int i = 0; i < length; ++i) {
            // Masking turns a negative byte into 0..255 before it is split into nibbles. For
            // example, byte -1 becomes 255, whose high and low nibbles are both 15, giving "ff";
            // byte 10 gives "0a".
            int b = bytes[i + offset] & 0xff;
            buf[index++] = HEX_CHARS[b >> 4];
            buf[index++] = HEX_CHARS[b & 0xf];
        }
        return new String(buf, 0, buf.length);
    }

    public static String md5(File file) {
        FileInputStream inputStream = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            if (messageDigest == null) {
                return null;
            }
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            // read returns -1 at end of file, which ends the loop; each pass hashes only the
            // bytesRead bytes that were actually filled.
            for (int bytesRead = 0; (bytesRead = inputStream.read(buffer, 0, buffer.length)) > 0; ) {
                messageDigest.update(buffer, 0, bytesRead);
            }
            return toHex(messageDigest.digest());
        } catch (Exception e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception was swallowed above, once finally has closed the stream;
        // any open or read failure yields null.
        return null;
    }
}
