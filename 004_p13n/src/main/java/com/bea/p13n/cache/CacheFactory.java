package com.bea.p13n.cache;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The caches of this server, by name. A cache exists once the program makes it with
 * {@link #getCache(String, int, long, boolean)}, or when {@code p13n-cache-config.properties}
 * configures it ({@code name=maxEntries,ttl}); {@link #getCache(String)} answers null for any other
 * name.
 */
public final class CacheFactory {
    private static final Map<String, Cache> CACHES = new ConcurrentHashMap<String, Cache>();
    private static final Properties CONFIG = new Properties();
    static {
        try (InputStream in = CacheFactory.class.getClassLoader().getResourceAsStream("p13n-cache-config.properties")) {
            if (in != null) {
                CONFIG.load(in);
            }
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private CacheFactory() {}

    /** The named cache, or null when it is neither made nor configured. */
    public static Cache getCache(String name) {
        String config = CONFIG.getProperty(name);
        if (config == null) {
            return CACHES.get(name);
        }
        String[] v = config.split(",");
        return getCache(name, Integer.parseInt(v[0].trim()), Long.parseLong(v[1].trim()), true);
    }

    /** The named cache, made with these settings if it is not there yet. */
    public static Cache getCache(String name, int maxEntries, long ttl, boolean enabled) {
        return CACHES.computeIfAbsent(name, n -> new Cache(n, maxEntries, ttl, enabled));
    }

    public static void removeCache(String name) {
        CACHES.remove(name);
    }

    /** Empties the named cache. */
    public static void flush(String name) {
        flush(name, null);
    }

    /** Removes the key from the named cache (null: every key). */
    public static void flush(String name, Object key) {
        Cache c = CACHES.get(name);
        if (c != null) {
            c.flush(key);
        }
    }
}
