/*
 * Serves content from offline package files through an index that maps URL keys to HttpCacheItem
 * entries holding a file path and an expiry. The index is loaded lazily from the offline index
 * JSON into a static map shared by all instances. It never intercepts WebView requests and never
 * writes the index back from memory. loadPackage measures a package directory and deletes its
 * oldest files until the total falls under a limit. clearAll rewrites the index file without
 * entries whose files no longer exist.
 */
package com.norvarel.framework.web.cache;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.google.gson.reflect.TypeToken;
import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.web.cache.model.BaseCacheItem;
import com.norvarel.framework.web.cache.model.HttpCacheItem;
import com.norvarel.framework.web.offline.HPackageManager;
import com.norvarel.framework.web.offline.model.QKFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OfflineCacheResolver extends AbstractCacheResolver {

    private HttpCacheItem currentItem;

    /**
     * Static, so every instance from newInstance shares one index.
     */
    private final static Map<String, HttpCacheItem> cacheMap = new ConcurrentHashMap<>();

    /**
     * totalSize and maxSize are set by loadPackage and read by evictFiles, so eviction depends on
     * a prior loadPackage call on the same instance.
     */
    private long totalSize;

    private long maxSize;

    private OfflineCacheResolver() {
    }

    public static OfflineCacheResolver newInstance() {
        return new OfflineCacheResolver();
    }

    @Override
    public BaseCacheItem getItem(String url) {
        return getValidItem(url);
    }

    @Override
    public boolean isCacheable(Uri uri) {
        // Never claims a request, so this resolver does not answer WebView requests directly.
        return false;
    }

    @Override
    public WebResourceResponse getResponse() {
        return null;
    }

    @Override
    public void loadCache() {
        // Same lazy rule as the dynamic resolver: the index file is read only while the map is
        // empty.
        if (cacheMap.size() > 0) {
            return ;
        }
        String filepath = cacheDefine.getOfflineIndexPath(); //get file path from config
        if (!new File(filepath).exists()) {
            return ;
        }
        String json = FileUtil.readFileByLines(filepath);
        Map map = (Map) JSONUtils.toObj(json, new TypeToken<Map<String, HttpCacheItem>>(){}.getType());
        if (map != null) {
            cacheMap.clear();
            cacheMap.putAll(map);
        }
    }


    @Override
    public void put(String key, BaseCacheItem item) {
        // item must be an HttpCacheItem, otherwise the cast throws ClassCastException.
        cacheMap.put(key, (HttpCacheItem) item);
    }

    @Override
    public boolean contains(String url) {
        String key = getCacheKey(url);
        for (Map.Entry<String, HttpCacheItem> entry : cacheMap.entrySet())
        {
            String itemKey = entry.getKey();
            if (itemKey.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing, so entries added with put live only in memory.
     */
    @Override
    public void saveCache() {

    }

    @Override
    public boolean clearAll() {
        // Leaves the in-memory map and the cached files alone; it only prunes the index file, and
        // returns false when that file is missing.
        String filename = cacheDefine.getOfflineIndexPath();
        return removeMissingFiles(filename);
    }

    public HttpCacheItem getValidItem(String key) {
        String cacheKey = getCacheKey(key);
        HttpCacheItem item = cacheMap.get(cacheKey);
        if (item == null) {
            return null;
        }
        long currTime = getCurrentTime();
        // An expired entry is removed from memory, but its file is not deleted.
        if (item.expireTime < currTime) {
            cacheMap.remove(cacheKey);
            return null;
        }
        // An entry whose file is missing yields null but stays in the map.
        if (TextUtils.isEmpty(item.filePath) || !FileUtil.checkFileExist(item.filePath)) {
            return null;
        }
        return item;
    }

    @Override
    public String getCachedContent(String url) {
        try {
            loadCache();
            // The content is read from the key-derived path in the offline directory;
            // item.filePath is only used in the existence check.
            String path = getCacheFilePath(url);
            currentItem = getValidItem(url);
            if (currentItem != null) {
                return FileUtil.readFileByLines(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getCacheFilePath(String url) {
        return cacheDefine.getOfflineCacheDir() + File.separator + getCacheKey(url);
    }

    public boolean loadPackage(String filePath, long maxSize) {
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }

        try {
            ArrayList<QKFile> list = new ArrayList<>();
            this.maxSize = maxSize; //max size
            // Fills list with the package's files and returns their combined size, in the units
            // HPackageManager.getFileSize uses.
            totalSize = HPackageManager.calculateSize(file, list);
            if (totalSize > maxSize) {
                // Oldest modification first, so eviction removes the oldest files.
                sortByModified(list); // 按修改时间排序
                evictFiles(list); // 删除多余的文件
            }
            return true;
        } catch(Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void evictFiles(List<QKFile> list) {
        for (QKFile qkFile : list) {
            try {
                Logger.d("removeFromFilePool", "limited:" + maxSize + ", left:" + totalSize);
                // Each size is subtracted before the check; example with maxSize 100, totalSize
                // 130 and files of 20 and 15: the first makes 110 and is deleted, the second makes
                // 95, which ends the loop, so that file is kept.
                totalSize -= HPackageManager.getFileSize(qkFile);
                if (totalSize < maxSize) { // 小于指定大小，不再删除
                    break;
                }
                // checkExist is cleared before deleting, so a file is not deleted twice through
                // the same QKFile.
                if (qkFile.checkExist) {
                    qkFile.checkExist = false; //修改checkExist属性
                    qkFile.file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean removeMissingFiles(String filename) {
        File file = new File(filename);
        if (!file.exists()) {
            return false;
        }
        try {
            String json = FileUtil.readFileByLines(filename);
            Map map = (Map) JSONUtils.toObj(json, new TypeToken<Map<String, HttpCacheItem>>(){}.getType());
            // Unparsable index content returns false and leaves the file unchanged.
            if (map == null) {
                return false;
            }
            Map foundMap = new HashMap();
            for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                HttpCacheItem item = (HttpCacheItem) entry.getValue();
                File foundFile = new File(item.filePath);
                // Only entries whose filePath still exists are copied to the new index.
                if (!foundFile.exists()) {
                    continue;
                }
                foundMap.put(entry.getKey(), entry.getValue());
            }
            String newText = JSONUtils.toJSON(foundMap);
            file = new File(filename);
            FileUtil.writeText(file, newText);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns true even when the read or write threw an IOException.
        return true;
    }

    private void sortByModified(List<QKFile> list) {
        Collections.sort(list, new Comparator<QKFile>() {
            @Override public int compare(QKFile left, QKFile right) {
                long leftValue = left.file.lastModified();
                long rightValue = right.file.lastModified();
                // The result is mapped to -1, 0 or 1 from the sign of the long difference instead
                // of being cast to int, so large timestamp gaps keep their sign.
                long diff = leftValue - rightValue;
                if (diff > 0) {
                    return 1;
                }
                if (diff == 0) {
                    return 0;
                }
                return -1;
            }
        });
    }

}
