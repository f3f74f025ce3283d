/*
 * All methods share one static map from a prefixed key to a set of ids, guarded by the class lock.
 * The four public aliases are the same add and contains. Entries are never removed, so a reported
 * id stays reported until the process ends.
 */
package com.selvirel.video.qkdbase.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Remembers, per list key, which items were already reported during this run, so each item is
 * reported once. Clicks (flag true) and plain exposures (false) are kept apart.
 */
public class CacheExposureListUtil {

    private static final Map<String, Set<String>> CACHE = new HashMap<>();

    private static synchronized Set<String> set(boolean click, String key) {
        // The prefix keeps clicks and shows of one list apart: click true with key "feed" uses
        // "click:feed", and a null key becomes the text "null".
        String name = (click ? "click:" : "show:") + key;
        Set<String> set = CACHE.get(name);
        if (set == null) {
            set = new HashSet<>();
            CACHE.put(name, set);
        }
        return set;
    }

    /**
     * The map and its sets are touched only under this class lock, since HashMap and HashSet are
     * not thread-safe.
     */
    public static synchronized void add(boolean click, String key, String id) {
        set(click, key).add(id);
    }

    public static synchronized boolean contains(boolean click, String key, String id) {
        return set(click, key).contains(id);
    }

    public static void addExposed(boolean click, String key, String id) {
        add(click, key, id);
    }

    public static boolean isExposed(boolean click, String key, String id) {
        return contains(click, key, id);
    }

    public static void markKeyVisited(boolean click, String key, String id) {
        add(click, key, id);
    }

    public static boolean isKeyVisited(boolean click, String key, String id) {
        return contains(click, key, id);
    }
}
