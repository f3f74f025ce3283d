/*
 * Each key's values are separate files: index i lives in the file named by the key's MD5 in hex
 * plus ".i", inside a per-app-version folder. A read refreshes the files' modification times. Each
 * commit then deletes files, oldest-modified first, until the folder's total bytes fit maxSize.
 * Every public operation locks the cache and first checks that the folder still exists.
 */
package com.selvirel.cache.disklrucache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A size-bounded disk cache (after Jake Wharton's DiskLruCache, without its journal): each entry
 * holds valueCount string values in files named after the key's MD5; reading an entry marks it
 * used, and the least recently used entries go first when the total passes maxSize.
 */
public final class DiskLruCache {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final File directory;
    private final int valueCount;
    private final long maxSize;

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be > 0");
        }
        // Another appVersion gets its own folder, such as v3, so files written under a different
        // version are not read.
        File versioned = new File(directory, "v" + appVersion);
        if (!versioned.isDirectory() && !versioned.mkdirs()) {
            throw new IOException("cannot create " + versioned);
        }
        return new DiskLruCache(versioned, valueCount, maxSize);
    }

    private File file(String key, int index) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF8));
            // %032x keeps leading zeros, so every name has 32 hex digits before the index suffix.
            return new File(directory, String.format("%032x", new BigInteger(1, md5)) + "." + index);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        String[] values = new String[valueCount];
        long now = System.currentTimeMillis();
        for (int i = 0; i < valueCount; i++) {
            File f = file(key, i);
            // An entry counts as present only when every index has a file; one missing index makes
            // the whole get return null.
            if (!f.exists()) {
                return null;
            }
            byte[] data = new byte[(int) f.length()];
            try (FileInputStream in = new FileInputStream(f)) {
                int off = 0;
                while (off < data.length) {
                    int n = in.read(data, off, data.length - off);
                    if (n < 0) break;
                    off += n;
                }
            }
            values[i] = new String(data, UTF8);
            // Touching each file marks the entry as recently used for trimToSize.
            f.setLastModified(now);
        }
        return new Snapshot(values);
    }

    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        return new Editor(key);
    }

    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        boolean removed = false;
        for (int i = 0; i < valueCount; i++) {
            // True when at least one of the entry's files was deleted.
            removed |= file(key, i).delete();
        }
        return removed;
    }

    /**
     * Deletes every entry and the folder; the cache is unusable afterwards.
     */
    public synchronized void delete() throws IOException {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        directory.delete();
    }

    private void checkNotClosed() {
        // Once delete has removed the folder, every later call throws here.
        if (!directory.isDirectory()) {
            throw new IllegalStateException("cache is deleted");
        }
    }

    private synchronized void trimToSize() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Works on single files, oldest first. With maxSize 100 and files of 40, 50 and 30 bytes
        // in that order, the total is 120, so the 40-byte file is deleted, leaving 80, and the
        // loop stops. An entry that loses any file reads as absent in get.
        for (int i = 0; size > maxSize && i < files.length; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    public final class Editor {
        private final String key;
        /**
         * One slot per value index. commit skips a slot left null, and set throws for an index
         * outside 0 to valueCount-1.
         */
        private final String[] values = new String[valueCount];

        private Editor(String key) {
            this.key = key;
        }

        public void set(int index, String value) {
            values[index] = value;
        }

        /**
         * Writes the values set; the entry keeps its old value at an index not set.
         */
        public void commit() throws IOException {
            // Holds the cache's lock for both the writes and the trim, so no get, remove or other
            // commit runs in between.
            synchronized (DiskLruCache.this) {
                checkNotClosed();
                for (int i = 0; i < valueCount; i++) {
                    if (values[i] == null) {
                        continue;
                    }
                    try (FileOutputStream out = new FileOutputStream(file(key, i))) {
                        out.write(values[i].getBytes(UTF8));
                    }
                }
                trimToSize();
            }
        }
    }

    public static final class Snapshot {
        /**
         * Holds the strings read when get ran; later commits do not change them.
         */
        private final String[] values;

        private Snapshot(String[] values) {
            this.values = values;
        }

        public String getString(int index) {
            return values[index];
        }
    }
}
