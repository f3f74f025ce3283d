/*
 * Reads a whole image file and returns it as one base64 string.
 */
package com.norvarel.cydarex.web.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;

/** Image files for pages. */
public class ImageUtils {
    /** The file's bytes as base64 (no line breaks), or null when it cannot be read. */
    public static String encodeImage(String path) {
        File f = new File(path);
        // The buffer is sized from the file length up front. A missing file has length 0, the
        // stream constructor then throws, and the result is null.
        byte[] buf = new byte[(int) f.length()];
        try (FileInputStream in = new FileInputStream(f)) {
            int off = 0;
            int n;
            // read may return fewer bytes than asked for, so the loop runs until the buffer is
            // full or the stream ends.
            while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) {
                off += n;
            }
            // NO_WRAP keeps the result on one line, so it can sit inside a script or JSON string.
            return Base64.encodeToString(buf, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
