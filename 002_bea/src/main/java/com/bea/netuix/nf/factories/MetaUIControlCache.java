/*
 * Makes equal MetaUIControl trees share one instance through a process-wide singleton. A caller
 * passes a freshly built tree to get and receives either an equal tree already cached or its own
 * tree, which becomes the cached copy. Matching uses MetaUIControl.equals and hashCode. Because
 * equals demands the exact class MetaUIControl, a subtype instance only ever matches itself.
 * Lookups and inserts share the instance lock; hit counts are kept only when DEBUG is on.
 */
package com.bea.netuix.nf.factories;

import com.bea.p13n.util.debug.Debug;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Weakly caches MetaUIControl instances so that equal trees share a single instance.
 * Access statistics are recorded when DEBUG is on.
*/
public class MetaUIControlCache
{
    private static final Debug                    DEBUG = Debug.getInstance(MetaUIControlCache.class);
    private static final MetaUIControlCache       INSTANCE =  new MetaUIControlCache();

    private MetaUIControlCache()
    {
        // Keys are held weakly, so an entry goes away once no caller holds that tree.
        _cache = new WeakHashMap(83, 0.95f);
        if (DEBUG.ON)
        {
            // Stays null unless DEBUG is on, so every use of it is guarded by DEBUG.ON. Its keys
            // are held strongly, so under DEBUG any tree hit once stays in the cache.
            _accessStats = new HashMap(83);
        }
    }

    public static MetaUIControlCache getInstance()
    {
        return INSTANCE;
    }

    public MetaUIControl get(MetaUIControl metaUIControl) {
        // The tree is both key and value, so a hit returns the equal instance stored earlier.
        return (MetaUIControl) get(metaUIControl, metaUIControl);
    }

    /**
     * The view is not a copy; it reflects later changes to the cache.
     */
    public synchronized Map getCache() {
        return Collections.unmodifiableMap(_cache);
    }

    public synchronized String getAccessStats() {
        if (DEBUG.ON) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("The total number of entries in the cache --> ");
            buffer.append(_cache.size());
            buffer.append( "\n");

            Set entries = _accessStats.entrySet();
            buffer.append("The total number of entries with atleast one hit --> ");
            buffer.append(entries.size());
            buffer.append("\n");
            Iterator iterator =  entries.iterator();
            int total = 0;
            buffer.append("=====================Following entries with atleast one hit====================");
            buffer.append("\n");
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                buffer.append( "key->");
                buffer.append(entry.getKey());
                buffer.append( " , hit count->");
                buffer.append( entry.getValue());
                buffer.append("\n");
                Integer i = (Integer) entry.getValue();
                total = total + i.intValue();
            }
            buffer.append("The total number of hits --> ");
            buffer.append(total);
            buffer.append("\n");
            buffer.append("=====================Following entries with zero hits=====================");
            buffer.append("\n");
            // An entry with zero hits is a cache key that never reached recordAccess.
            entries = _cache.keySet();
            iterator =  entries.iterator();
            int count = 0;
            while (iterator.hasNext()) {
                Object object = iterator.next();
                if (!_accessStats.containsKey(object)) {
                    count++;
                    buffer.append("key->");
                    buffer.append(object);
                    buffer.append("\n");
                }
            }
            buffer.append("The total number of entries with zero hits --> ");
            buffer.append(count);
            return buffer.toString();
        } else {
            return "Please enable DEBUG for MetaUIControlCache Class";
        }
    }

    /**
     * A miss is either no entry or an entry whose referent was collected; either way the given
     * value is stored and returned. The value is wrapped in a WeakReference because the map holds
     * values strongly, and a strong value that is its own key would never let that key be
     * collected.
     */
    private synchronized Object get(Object key, Object value) {
        WeakReference oldWeakRef = (WeakReference)_cache.get(key);
        Object oldValue = null;
        if (oldWeakRef != null) {
            oldValue = oldWeakRef.get();
        }
        if(oldWeakRef ==null || oldValue == null) {
            oldValue = value;
            WeakReference newWeakRef = new WeakReference(value);
            _cache.put(key, newWeakRef);
        }
        else {
            // Only reuse counts as a hit; the first insert is not recorded.
            if (DEBUG.ON) {
                recordAccess(key);
            }
        }
        return oldValue;
    }

    /**
     * Runs only under the lock taken by get.
     */
    private void recordAccess(Object key) {
        Integer count = (Integer) _accessStats.get(key);
        if (count == null) {
            count = new Integer(1);
        } else {
            count = new Integer(count.intValue() + 1);
        }
        _accessStats.put(key, count);
    }


    private Map _cache;
    private Map _accessStats;
}
