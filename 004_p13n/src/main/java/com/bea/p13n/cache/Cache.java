/*
 * Stores each entry in an access-ordered LinkedHashMap as a value paired with an absolute expiry
 * time. Reads purge expired entries first, and puts and size changes trim from the least recently
 * used end. Every public method except getName and toString locks on the cache, so the private
 * purge and trim helpers run only under that lock.
 */
package com.bea.p13n.cache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A named in-memory cache: at most maxEntries entries (the least recently used goes first), each
 * kept for ttl ms (a negative ttl keeps it until it is flushed). A disabled cache holds nothing.
 */
public class Cache {
    private final String name;
    private int maxEntries;
    private long ttl;
    private boolean enabled;
    /**
     * Access order (true) moves an entry to the tail on each get or put, so the head holds the
     * least recently used entry; each value is an array of {value, expiry in ms}.
     */
    private final LinkedHashMap<Object, Object[]> map = new LinkedHashMap<Object, Object[]>(16, 0.75f, true);

    Cache(String name, int maxEntries, long ttl, boolean enabled) {
        this.name = name;
        this.maxEntries = maxEntries;
        this.ttl = ttl;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            map.clear();
        }
    }

    public synchronized void setMaxEntries(int maxEntries) {
        this.maxEntries = maxEntries;
        trim();
    }

    public synchronized void setTtl(long ttl) {
        // Only later puts use the new ttl; expiry times already stored stay as they are.
        this.ttl = ttl;
    }

    public synchronized Object get(Object key) {
        expire();
        Object[] e = map.get(key);
        return e == null ? null : e[0];
    }

    public synchronized Object put(Object key, Object value) {
        if (!enabled) {
            return null;
        }
        // A negative ttl stores Long.MAX_VALUE, so expire never drops the entry; for example, ttl
        // 5000 put at time 1000 gives expiry 6000, dropped by the first read at or after 6000.
        Object[] old = map.put(key, new Object[] {value, ttl < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + ttl});
        trim();
        return old == null ? null : old[0];
    }

    public synchronized Object remove(Object key) {
        Object[] old = map.remove(key);
        return old == null ? null : old[0];
    }

    public synchronized boolean containsKey(Object key) {
        expire();
        return map.containsKey(key);
    }

    public synchronized int size() {
        expire();
        return map.size();
    }

    /** A copy of the keys. */
    public synchronized Set keySet() {
        expire();
        return new HashSet<Object>(map.keySet());
    }

    /** A copy of the cached values. */
    public synchronized Set entrySet() {
        expire();
        Set<Object> values = new HashSet<Object>();
        for (Object[] e : map.values()) {
            values.add(e[0]);
        }
        return values;
    }

    /** Removes the key, or every entry when the key is null. */
    synchronized void flush(Object key) {
        if (key == null) {
            map.clear();
        } else {
            map.remove(key);
        }
    }

    /**
     * Only the read methods call this, so an expired entry stays in the map until the next get,
     * containsKey, size, keySet or entrySet.
     */
    private void expire() {
        long now = System.currentTimeMillis();
        for (Iterator<Object[]> i = map.values().iterator(); i.hasNext(); ) {
            if ((Long) i.next()[1] <= now) {
                i.remove();
            }
        }
    }

    private void trim() {
        if (maxEntries < 0) {
            return;
        }
        // Walks a copy of the keys, head first, because removing through the map while iterating
        // its own key set would throw; for example, max 2 with a, b, c in access order drops only
        // a.
        for (Object key : new ArrayList<Object>(map.keySet())) {
            if (map.size() <= maxEntries) {
                break;
            }
            map.remove(key);
        }
    }

    public String toString() {
        return "Cache[" + name + ", " + map.size() + " entries, max " + maxEntries + ", ttl " + ttl + "]";
    }
}
