/*
 * Keeps a process-wide map from string keys to VideoItemModel objects. The map is created on the
 * first put, and clear empties it rather than dropping it.
 */
package com.selvirel.video.social.commom;

import android.text.TextUtils;

import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.HashMap;

public class CacheChatVideoUtil {

    private static HashMap<String, VideoItemModel> videoCache;

    /**
     * Stores any key without checks. However, get and contains return null and false for an empty
     * or null key, so an entry stored under such a key can't be read back.
     */
    public static void put(String key, VideoItemModel videoItemModel) {
        if (videoCache == null) {
            videoCache = new HashMap<>();
        }
        videoCache.put(key, videoItemModel);
    }

    public static VideoItemModel get(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (videoCache == null || videoCache.size() == 0) {
            return null;
        }
        return videoCache.get(key);
    }

    public static boolean contains(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (videoCache == null || videoCache.size() == 0) {
            return false;
        }
        return videoCache.containsKey(key);
    }

    public static void clear() {
        if (videoCache != null) {
            videoCache.clear();
        }
    }

}
