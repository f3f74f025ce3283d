/*
 * Process-wide record of urls, shared by all callers through static methods.
 */
package com.norvarel.qu.open.utlis;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Urls already opened in their own task. */
public class UrlUtils {
    /**
     * Synchronized so that threads can add and check at the same time. Matching is by exact string
     * equality, and this class has no way to remove a url.
     */
    private static final Set<String> urls = Collections.synchronizedSet(new HashSet<String>());

    public static boolean containsUrl(String url) {
        return urls.contains(url);
    }

    public static void addUrl(String url) {
        urls.add(url);
    }
}
