package com.bea.p13n.cache;

/**
 * Flushes cache entries on this server ({@link #flush}) or on every server of the application
 * ({@link #flushAll}); this program runs on one server, so both flush here.
 */
public final class CacheManager {
    private CacheManager() {}

    /** Removes the key (null: every key) from the named cache on this server. */
    public static void flush(String cacheName, Object key) {
        CacheFactory.flush(cacheName, key);
    }

    /** Removes the key (null: every key) from the named cache on every server. */
    public static void flushAll(String cacheName, Object key) {
        CacheFactory.flush(cacheName, key);
    }
}
