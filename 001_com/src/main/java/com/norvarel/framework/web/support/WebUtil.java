/*
 * Derives the cache keys for urls.
 */
package com.norvarel.framework.web.support;

import com.norvarel.framework.core.security.MD5Utils;

/** Web cache helpers. */
public class WebUtil {
    /** The cache key of a url: MD5 of the url without its fragment. */
    public static String getUrlKey(String url) {
        // The fragment is cut off, so a/p.html#top and a/p.html share one key; a null url goes to
        // MD5Utils unchanged.
        int hash = url == null ? -1 : url.indexOf('#');
        return MD5Utils.getMD5Code(hash >= 0 ? url.substring(0, hash) : url);
    }
}
