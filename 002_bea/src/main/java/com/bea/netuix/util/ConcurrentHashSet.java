/*
 * Backs a thread-safe set with a ConcurrentHashMap whose keys are the elements; AbstractSet builds
 * the remaining set methods on these overrides.
 */
package com.bea.netuix.util;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A set that many threads may read and change at once (the keys of a ConcurrentHashMap).
 */
public class ConcurrentHashSet<E> extends AbstractSet<E> implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final ConcurrentHashMap<E, Boolean> map = new ConcurrentHashMap<E, Boolean>();

    public boolean add(E e)
    {
        // putIfAbsent makes the add atomic, so when threads add one element at once only one gets
        // true; a null element throws NullPointerException.
        return map.putIfAbsent(e, Boolean.TRUE) == null;
    }

    public boolean contains(Object o)
    {
        return map.containsKey(o);
    }

    public boolean remove(Object o)
    {
        return map.remove(o) != null;
    }

    public Iterator<E> iterator()
    {
        return map.keySet().iterator();
    }

    public int size()
    {
        return map.size();
    }

    public void clear()
    {
        map.clear();
    }
}
