/*
 * The base of both the dynamic and the offline cache entries; it holds only the expiry.
 */
package com.norvarel.framework.web.cache.model;

/** A cached web resource; it is stale after expireTime (ms since the epoch). */
public class BaseCacheItem {
    public long expireTime;
}
