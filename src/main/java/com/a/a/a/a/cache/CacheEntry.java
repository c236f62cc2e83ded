/*
 * Holds one cache file's name, key and absolute expiry time.
 */
package com.a.a.a.a.cache;

/**
 * Cache entries details
 */
public class CacheEntry {
    public String fileName;
    public String key;
    public long expireTime;
}
