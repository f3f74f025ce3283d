/*
 * Holds the body text and an access time, beside the inherited expiry.
 */
package com.norvarel.framework.web.cache.model;

/** A downloaded resource kept in the dynamic cache. */
public class DynamicCacheItem extends BaseCacheItem {
    public String content;
    public long lastAccessTime;
}
