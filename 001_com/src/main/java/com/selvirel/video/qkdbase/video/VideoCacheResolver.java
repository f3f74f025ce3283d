/*
 * Process-wide cache of VideoPlayerInfo keyed by content id, shared by every caller through a
 * lazily created singleton over a static concurrent map.
 */
package com.selvirel.video.qkdbase.video;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 视频信息缓存
 */

public class VideoCacheResolver {
    private static final Map<String, VideoPlayerInfo> cache = new ConcurrentHashMap<>();

    private static class Holder {
        static VideoCacheResolver INSTANCE = new VideoCacheResolver();
    }

    public static VideoCacheResolver getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Scans the entries for an equal key, so a null id returns false rather than throwing.
     */
    public boolean hasCache(String videoId) {
        for (Map.Entry<String, VideoPlayerInfo> entry : cache.entrySet()) {
            if (entry.getKey().equals(videoId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keyed by contentId; a later info with the same id replaces the earlier one.
     */
    public void cacheInfo(final VideoPlayerInfo info) {
        cache.put(info.contentId, info);
    }

    /**
     * Same scan as hasCache, returning null when no key matches.
     */
    public VideoPlayerInfo getCache(String videoId) {
        for (Map.Entry<String, VideoPlayerInfo> entry : cache.entrySet()) {
            if (entry.getKey().equals(videoId)) {
                return entry.getValue();
            }
        }
        return null;
    }

    public void evict(String videoId) {
        cache.remove(videoId);
    }

    public void clearAll() {
        cache.clear();
    }
}
