/*
 * Keeps a process-wide, in-memory record of like or collect actions, each stored as one string
 * joined from the flag, a key such as HISTORY_KEY or COLLECT_KEY, and an id; add appends, contains
 * scans in order, clear drops everything.
 */
package com.selvirel.video.qkduser.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CacheCollectListUtil {
    public static final String HISTORY_KEY = "history";
    public static final String COLLECT_KEY = "collect";

    /**
     * Created lazily by add; it is null until then and after clear, and contains treats null as
     * empty.
     */
    private static List<String> cacheList;

    public static void add(boolean like, String key, String id) {
        // For example, add(true, COLLECT_KEY, "42") stores "truecollect42"; entries are appended
        // even when already present.
        String info = like + key + id;
        if (cacheList == null) {
            cacheList = new ArrayList<>();
        }
        cacheList.add(info);
    }

    public static boolean contains(boolean like, String key, String id) {
        String info = like + key + id;
        if (TextUtils.isEmpty(info)) {
            return false;
        }
        if (cacheList == null || cacheList.size() == 0) {
            return false;
        }
        for (String _cacheId : cacheList) {
            if (info.equals(_cacheId)) {
               return true;
            }
        }
        return false;
    }

    public static void clear() {
        cacheList = null;
    }
}
