/*
 * Both public methods walk the same two roots, the internal and external cache directories,
 * recursively. getCacheSize sums file lengths, and clearCache deletes everything inside the roots
 * while keeping the roots themselves.
 */
package com.selvirel.video.qkdbase.util;

import com.selvirel.util.ContextUtil;

import java.io.File;
import java.util.Locale;

/** Size and clearing of the app's cache folders (internal and external cache). */
public class CacheUtils {

    private static final CacheUtils INSTANCE = new CacheUtils();

    public static CacheUtils getInstance() {
        return INSTANCE;
    }

    private File[] dirs() {
        // getExternalCacheDir can return null when external storage is unavailable; both walks
        // treat a null root as empty.
        return new File[]{ContextUtil.getContext().getCacheDir(), ContextUtil.getContext().getExternalCacheDir()};
    }

    /** Cache size as text, e.g. "12.3MB". */
    public String getCacheSize() {
        long size = 0;
        for (File dir : dirs()) {
            size += sizeOf(dir);
        }
        // Bytes are divided by 1024 twice and printed with one decimal: 12,902,400 bytes is 12.30,
        // shown as "12.3MB", and empty caches give "0.0MB".
        return String.format(Locale.US, "%.1fMB", size / 1024f / 1024f);
    }

    public void clearCache() {
        for (File dir : dirs()) {
            deleteChildren(dir);
        }
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Directories are emptied first because File.delete fails on a directory that still
            // has entries.
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            child.delete();
        }
    }
}
