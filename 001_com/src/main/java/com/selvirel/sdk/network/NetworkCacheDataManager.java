/*
 * Stores serialized network responses in a two-level cache keyed by string. An in-memory LruCache
 * of up to 30 entries sits in front of a 10 MiB DiskLruCache in the app cache directory. The put,
 * get, remove, clear and size methods are synchronized on the instance. If the disk cache cannot
 * be opened it stays null, and put, get, remove and clear then work on memory only.
 */
package com.selvirel.sdk.network;

import android.support.annotation.NonNull;
import android.util.LruCache;

import com.norvarel.framework.core.utils.FileUtil;
import com.selvirel.cache.disklrucache.DiskLruCache;
import com.selvirel.util.ContextUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

public class NetworkCacheDataManager {

    private static final String TAG = "NetworkCacheDataManager";

    private static final String CACHE_DIR_NAME = "networkCache";

    private static final int MEMORY_CACHE_SIZE = 30;

    private static final long DISK_CACHE_SIZE = 10 * 1024 * 1024;

    private LruCache<String, Object> memoryCache;

    private DiskLruCache diskCache;

    private static NetworkCacheDataManager instance;

    public NetworkCacheDataManager() {
        try {
            // App version 1 with one value per entry; each entry's data is stored as a string at
            // index 0.
            diskCache = DiskLruCache.open(new File(ContextUtil.getContext().getCacheDir(), CACHE_DIR_NAME), 1, 1, DISK_CACHE_SIZE);
        } catch (IOException e) {
            e.printStackTrace();
            diskCache = null;
        }
        memoryCache = new LruCache<>(MEMORY_CACHE_SIZE);
    }

    /**
     * Lazy creation with a double check on the class lock.
     */
    public static NetworkCacheDataManager getInstance() {
        if (instance == null) {
            synchronized (NetworkCacheDataManager.class) {
                if (instance == null) {
                    instance = new NetworkCacheDataManager();
                }
            }
        }
        return instance;
    }

    public synchronized <T> void put(@NonNull String key, byte[] value) {
        memoryCache.put(key, value);
        if (diskCache == null) {
            return;
        }
        try {
            DiskLruCache.Editor editor = diskCache.edit(key);
            // Bytes are written to disk as a String decoded with the platform default charset, and
            // get turns them back into bytes with getBytes, which uses the same default charset.
            editor.set(0, new String(value, Charset.defaultCharset()));
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized <T> byte[] get(@NonNull String key) {
        // A memory hit returns without touching disk. A disk hit is not copied back into memory,
        // so repeated reads of an evicted key keep going to disk.
        byte[] data = (byte[]) memoryCache.get(key);
        if (data != null) {
            return data;
        }
        if (diskCache == null) {
            return null;
        }
        // Read errors and an IllegalStateException are both treated as a miss and return null.
        try {
            DiskLruCache.Snapshot snapshot = diskCache.get(key);
            if (snapshot != null) {
                return snapshot.getString(0).getBytes();
            }

        } catch (IOException e) {

        } catch (IllegalStateException e) {

        }
        return null;
    }

    public synchronized <T> void remove(@NonNull String key) {
        memoryCache.remove(key);
        if (diskCache != null) {
            try {
                diskCache.remove(key);
            } catch (IOException e) {
            }
        }
    }

    public synchronized void clear() {
        memoryCache.evictAll();
        if (diskCache != null) {
            try {
                diskCache.delete();
            } catch (IOException e) {
            }
        }
        // Nulling the singleton makes the next getInstance build a new manager that opens the disk
        // cache again.
        instance = null;
    }

    private void deleteCacheDir(String fileName) {
        File dir = new File(ContextUtil.getContext().getCacheDir(), fileName);
        File[] files = dir.listFiles();
        if (null != files) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public synchronized long getCacheSize() {
        long size = 0;
        try {
            // Returns 0 when the size lookup throws.
            size = FileUtil.getFileSize("networkCache");
        } catch (Exception e) {
        }
        return size;
    }

}
