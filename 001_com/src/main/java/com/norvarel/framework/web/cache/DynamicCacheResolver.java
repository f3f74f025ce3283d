/*
 * Caches text resources from the configured API host as files named by URL key, with a static
 * in-memory index shared by all instances and persisted as JSON. A request is first checked with
 * isCacheable, which records the URL; getResponse then loads the index lazily and returns cached
 * content if it has not expired. On a miss it starts a background download and returns null, so
 * the WebView fetches the resource itself this time. Lookups drop expired entries together with
 * their files. saveCache trims the index to the most recently used entries and writes it without
 * content bodies.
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
import com.norvarel.framework.web.cache.model.DynamicCacheItem;
import com.norvarel.framework.web.cache.model.HttpCacheDefine;
import com.norvarel.framework.web.pool.HtmlCallback;
import com.norvarel.framework.web.pool.IHtmlCallback;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 动态缓存
 */
public class DynamicCacheResolver extends AbstractCacheResolver {

    //默认缓存时长（秒）
    public static int defaultExpire = 300; //多长时间内不再运行请求

    /**
     * When there are more than MAX_SIZE entries, trimCache keeps only the MAX_SIZE - MIN_SIZE
     * (700) most recently accessed.
     */
    private static final int MAX_SIZE = 800;  // 缓存的最大个数
    private static final int MIN_SIZE = 100;
    /**
     * Static, so the index outlives the short-lived instances that newInstance creates for each
     * request.
     */
    private static final Map<String, DynamicCacheItem> cacheMap = new ConcurrentHashMap<>();

    /**
     * Item of the latest fetchContent call on this instance; the download callback fills its
     * content when the download succeeds.
     */
    private DynamicCacheItem currentItem;

    private DynamicCacheResolver() {
    }

    public static DynamicCacheResolver newInstance() {
        return new DynamicCacheResolver();
    }

    @Override
    public BaseCacheItem getItem(String url) {
        return getValidItem(url);
    }

    @Override
    public boolean isCacheable(Uri uri) {
        // Stores uri and url so that a following getResponse on this instance knows which resource
        // to serve.
        this.uri = uri;
        this.url = uri.toString();
        return isCacheableUrl();
    }

    @Override
    public WebResourceResponse getResponse() {
        try {
            loadCache();
            // Uses defaultExpire seconds; on a miss this returns null while the download runs, so
            // the method falls through to return null.
            String content = getContent(url, defaultExpire);
            if (!TextUtils.isEmpty(content)) {
                Logger.d("getResponse: " + url);
                ByteArrayInputStream bis = new ByteArrayInputStream(content.getBytes("UTF-8"));
                return new WebResourceResponse("", "UTF-8", bis);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void loadCache() {
        // Loads lazily: the index file is read only while the map is empty, for example on first
        // use or after clearAll.
        if (cacheMap.size() > 0) {
            return ;
        }
        String filepath = cacheDefine.getDynamicIndexPath(); //get file path from config
        if (!new File(filepath).exists()) {
            return ;
        }
        String json = FileUtil.readFileByLines(filepath);
        // The TypeToken makes Gson build DynamicCacheItem values; if parsing yields null, the map
        // is left as it was.
        Map map = (Map) JSONUtils.toObj(json, new TypeToken<Map<String, DynamicCacheItem>>(){}.getType());
        if (map != null) {
            cacheMap.clear();
            cacheMap.putAll(map);
        }
    }

    @Override
    public void put(String key, BaseCacheItem item) {
        // item must be a DynamicCacheItem, otherwise the cast throws ClassCastException.
        cacheMap.put(key, (DynamicCacheItem) item);
    }

    @Override
    public boolean contains(String url) {
        String key = getCacheKey(url);
        // Compares each stored key with the key derived from url, which gives the same answer as a
        // direct key lookup.
        for (Map.Entry<String, DynamicCacheItem> entry : cacheMap.entrySet())
        {
            String itemKey = entry.getKey();
            if (itemKey.equals(key)) {
                Logger.d("cache is exist: " + url);
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized void saveCache() {
        if (cacheMap.size() == 0) {
            return ;
        }
        trimCache(); //整理缓存
        Iterator<Map.Entry<String, DynamicCacheItem>> iterator = cacheMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DynamicCacheItem> entry = iterator.next();
            // Content is blanked on the live items so the index holds only metadata; later hits
            // reread the body from its file in fetchContent.
            entry.getValue().content = "";
        }
        String json = JSONUtils.toJSON(cacheMap);
        String filepath = new File(cacheDefine.getDynamicIndexPath()).getAbsolutePath();
        FileUtil.writeFile(json, filepath, false);
    }

    @Override
    public boolean clearAll() {
        cacheMap.clear();
        String cachepath = cacheDefine.getDynamicCacheDir();
        FileUtil.deleteFile(new File(cachepath));
        return true;
    }

    public boolean trimCache() {
        int size = cacheMap.size();
        if (size > MAX_SIZE) {
            List<Map.Entry<String, DynamicCacheItem>> list = new ArrayList<Map.Entry<String, DynamicCacheItem>>(cacheMap.entrySet());
            // Sorted newest access first, so the entries past index 700 are the least recently
            // used.
            Collections.sort(list, new Comparator<Map.Entry<String, DynamicCacheItem>>() {//按最近访问时间降序排序
                public int compare(Map.Entry<String, DynamicCacheItem> o1,
                        Map.Entry<String, DynamicCacheItem> o2) {
                    if (o1.getValue().lastAccessTime > o2.getValue().lastAccessTime) {
                        return -1;
                    } else if (o1.getValue().lastAccessTime < o2.getValue().lastAccessTime) {
                        return 1;
                    }
                    return 0;
                }
            });
            // Example: with 850 entries, indexes 700 to 849 are removed, leaving 700.
            for (int i = MAX_SIZE - MIN_SIZE; i < size; i++) {
                Map.Entry<String, DynamicCacheItem> mapping = list.get(i);
                String key = mapping.getKey();
                cacheMap.remove(key);
            }
        }
        return true;
    }

    /**
     * 获取缓存内容
     */
    public DynamicCacheItem getValidItem(String key) {
        // The parameter is a URL, not a key; the key is derived from it.
        String cacheKey = getCacheKey(key);
        DynamicCacheItem item = cacheMap.get(cacheKey);
        if (item == null) {
            return null;
        }
        long currTime = getCurrentTime();
        // Because the comparison is strict, an item whose expireTime equals the current time is
        // still valid.
        if (item.expireTime < currTime) {
            cacheMap.remove(cacheKey);
            // An expired entry loses both its index entry and its content file.
            String filename = getCacheFilePath(key);
            if (!TextUtils.isEmpty(filename)) {
                FileUtil.deleteFile(new File(filename));
            }
            return null;
        }
        // Refreshes the access time that trimCache uses to decide which entries to keep.
        item.lastAccessTime = getCurrentTime();
        return item;
    }

    @Override
    public String getCachedContent(String url) {
        // 86400 seconds (one day) sets the lifetime only of an item created by a download; a
        // cached hit is returned as long as its stored expireTime has not passed.
        return fetchContent(url, 86400L, null);
    }

    public String getContent(String url, long expire) {
        return fetchContent(url, expire, null);
    }

    /**
     *
     * @param url 地址
     * @param expire 本地缓存时长
     * @param callback 回调
     * @return 如果本地缓存可用，就返回本地缓存，否则下载文件
     */
    public String fetchContent(final String url, final long expire, final IHtmlCallback callback) {
        try {
            loadCache();
            currentItem = getValidItem(url);
            if (currentItem != null) {
                // Bodies blanked by saveCache, or loaded from the index file, are read back from
                // the cache file on first use.
                if (TextUtils.isEmpty(currentItem.content)) {
                    String path = getCacheFilePath(url);
                    currentItem.content = FileUtil.readFileByLines(path);
                }
                if (callback != null) {
                    callback.onSuccess(currentItem.content);
                }
                Logger.d("from cache: " + url);
                return currentItem.content;
            }

            currentItem = new DynamicCacheItem();
            // Example: with expire 300 the item expires at now + 300000 ms; expire is a long, so
            // the product is computed in long arithmetic.
            currentItem.expireTime = getCurrentTime() + 1000 * expire;

            Logger.d("from remote: " + url);
            String path = getCacheFilePath(url);
            download(url, path, new HtmlCallback() {
                @Override
                public void onSuccess(String content) {
                    currentItem.content = content;
                    // With expire 0 the downloaded file is still written, but the item is never
                    // indexed, so later lookups miss.
                    if (expire != 0) {
                        put(getCacheKey(url), currentItem);
                    }
                    if (callback != null) {
                        callback.onSuccess(content);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailed(e.getMessage());
            }
        }

        // Reached on a miss or an error; content from a download reaches only the callback.
        return null;
    }

    @Override
    public String getCacheFilePath(String url) {
        // The file is named by the same key as the index entry, inside the dynamic cache
        // directory.
        return cacheDefine.getDynamicCacheDir() + File.separator + getCacheKey(url);
    }

    protected boolean isCacheableUrl() {
        // Only URLs whose text starts with "http" qualify, which covers both http and https.
        if (!url.startsWith("http")) {
            return false;
        }
        String requestHost = uri.getHost();
        // Substring match on the lower-cased host, so subdomains of domain also qualify.
        if (!requestHost.toLowerCase().contains(domain)) {
            return false;
        }

        String path = uri.getPath();
        String fileExt = FileUtil.getFileSuffix(path);
        // The suffix of the URL path must appear in the configured cacheable suffix set.
        return HttpCacheDefine.cacheSuffixes.contains(fileExt);
    }

}
