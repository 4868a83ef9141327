package com.bea.netuix.servlets.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A cache that many threads share; a missing value is made by the generator given with the lookup.
 */
public class ConcurrentCache
{
    private static final Object NULL = new Object();

    private final boolean cacheNulls;
    private final ConcurrentHashMap<Object, Object> values = new ConcurrentHashMap<Object, Object>();

    /**
     * @param cacheNulls whether a null made by a generator is kept too (so it is not made again)
     */
    public ConcurrentCache(boolean cacheNulls)
    {
        this.cacheNulls = cacheNulls;
    }

    /**
     * Returns the value kept for the key; if there is none, the generator's value, which is then
     * kept. With no generator, a missing value gives null.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(Object key, Generator<T> generator)
    {
        Object value = values.get(key);
        if (value == null) {
            if (generator == null)
                return null;
            T generated = generator.generateValue();
            if (generated != null || cacheNulls)
                values.putIfAbsent(key, generated == null ? NULL : generated);
            return generated;
        }
        return value == NULL ? null : (T) value;
    }

    public void remove(Object key)
    {
        values.remove(key);
    }

    public void clear()
    {
        values.clear();
    }

    public interface Generator<T>
    {
        T generateValue();
    }
}
