/*
 * Maps a url key to a file on disk, with the inherited expiry.
 */
package com.norvarel.framework.web.cache.model;

/** A file of the offline package: the url key it answers and where it lies. */
public class HttpCacheItem extends BaseCacheItem {
    public String key;
    public String filePath;
}
