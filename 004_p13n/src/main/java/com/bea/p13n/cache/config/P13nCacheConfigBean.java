package com.bea.p13n.cache.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cache descriptor: the settings of the caches the program configures (CacheFactory holds the
 * caches themselves). The application ships none, so it starts empty; DescriptorConfigHelper hands
 * out the application's one instance (META-INF/services) for edits, which last until it stops.
 */
public class P13nCacheConfigBean {
    private final Map<String, CacheBean> caches = new ConcurrentHashMap<String, CacheBean>();

    /** The cache of that name, made if the descriptor has none. */
    public CacheBean createCache(String name) {
        return caches.computeIfAbsent(name, CacheBean::new);
    }

    /** The cache of that name, or null. */
    public CacheBean lookupCache(String name) {
        return caches.get(name);
    }

    public void destroyCache(CacheBean cache) {
        caches.remove(cache.getName(), cache);
    }
}
