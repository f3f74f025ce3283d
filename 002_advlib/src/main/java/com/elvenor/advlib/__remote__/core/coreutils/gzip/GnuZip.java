/*
 * Gzip-compresses a byte array in memory: GzipByteBundle keeps the input, and toByteArray writes
 * it through a GZIPOutputStream into a growing buffer.
 */
package com.elvenor.advlib.__remote__.core.coreutils.gzip;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GnuZip {
    /** Bytes to be gzip-compressed. */
    public static class GzipByteBundle {
        private final byte[] data;

        public GzipByteBundle(byte[] data) {
            this.data = data;
        }

        public byte[] toByteArray() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The try-with-resources closes the gzip stream before out is read, which finishes the
            // stream and its trailer. An IOException yields an empty array instead of an
            // exception.
            try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
                gz.write(data);
            } catch (IOException e) {
                return new byte[0];
            }
            return out.toByteArray();
        }
    }
}
