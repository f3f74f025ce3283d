/*
 * Keeps a process-wide map from ad video URL to its CpcAdModel, so a model can be found again by
 * its URL. The map is static, so every caller of the lazily created singleton sees the same
 * entries. Lookups match keys with equals, and a later model with the same URL replaces the
 * earlier one.
 */
package com.selvirel.video.qkdbase.ad.cpc;

import android.text.TextUtils;

import com.selvirel.sdk.video.model.CpcAdModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CpcAdVideoCacheResolver {

    private static Map<String, CpcAdModel> cache = new ConcurrentHashMap<>();

    private static class Holder {
        static CpcAdVideoCacheResolver instance = new CpcAdVideoCacheResolver();
    }

    public static CpcAdVideoCacheResolver getInstance() {
        return Holder.instance;
    }

    public boolean isCached(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return false;
        }
        if (cache == null) {
            return false;
        }
        for (Map.Entry<String, CpcAdModel> entry : cache.entrySet()) {
            if (entry.getKey().equals(videoUrl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The key is getAdVideoUrl(); a null URL makes ConcurrentHashMap.put throw
     * NullPointerException, so the model must carry a URL.
     */
    public void cacheModel(CpcAdModel model) {
        if (cache == null) {
            cache = new ConcurrentHashMap<>();
        }
        cache.put(model.getAdVideoUrl(), model);
    }

    /**
     * Returns null when no key equals videoUrl, including when videoUrl itself is null.
     */
    public CpcAdModel getCachedModel(String videoUrl) {
        if (cache == null) {
            return null;
        }

        for (Map.Entry<String, CpcAdModel> entry : cache.entrySet()) {
            if (entry.getKey().equals(videoUrl)) {
                return entry.getValue();
            }
        }
        return null;
    }

    public void removeCached(String videoUrl) {
        if (cache == null) {
            return;
        }

        cache.remove(videoUrl);
    }

    public void clearCache() {
        if (cache == null) {
            return;
        }

        cache.clear();
    }
}
