/*
 * Keeps a process-wide list of LocalUgcItemModel objects, created on the first non-null add.
 * Duplicates are allowed, and remove drops only the first equal entry.
 */
package com.selvirel.video.social.commom;

import com.selvirel.sdk.video.model.LocalUgcItemModel;

import java.util.ArrayList;
import java.util.List;

public class CacheUgcUtil {

    private static List<LocalUgcItemModel> ugcItems;

    public static void add(LocalUgcItemModel model) {
        if (model == null) {
            return;
        }
        if (ugcItems == null) {
            ugcItems = new ArrayList<>();
        }
        ugcItems.add(model);
    }

    public static void remove(LocalUgcItemModel jsonAuthorModel) {
        if (null == jsonAuthorModel) {
            return;
        }
        if (null == ugcItems) {
            return;
        }
        ugcItems.remove(jsonAuthorModel);
    }

    public static int getCount() {
        if (ugcItems == null) {
            return 0;
        }
        return ugcItems.size();
    }

    /**
     * Returns the live list itself, or null before any add, so callers see the cached items
     * directly and can change them.
     */
    public static List<LocalUgcItemModel> getUgcItems() {
        return ugcItems;
    }

    public static void clear() {
        if (ugcItems != null) {
            ugcItems.clear();
        }
    }

}
