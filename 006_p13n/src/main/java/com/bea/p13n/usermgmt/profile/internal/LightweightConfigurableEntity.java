/*
 * Keeps a visitor's values in a map keyed by property set and property name, guarded by the
 * object's own lock; every access method synchronizes on that one monitor.
 */
package com.bea.p13n.usermgmt.profile.internal;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import com.bea.p13n.property.ConfigurableEntity;
import com.bea.p13n.property.PropertyMapKey;

/** Property values kept in memory only (in the session), for visitors whose profile is not stored. */
public class LightweightConfigurableEntity implements ConfigurableEntity, Serializable {
    private static final long serialVersionUID = 1L;
    private final Map<PropertyMapKey, Object> values = new HashMap<PropertyMapKey, Object>();

    public synchronized Object getProperty(String propertySet, String propertyName) {
        // An absent key and a stored null both read as null.
        return values.get(new PropertyMapKey(propertySet, propertyName));
    }

    public synchronized void setProperty(String propertySet, String propertyName, Object value) {
        values.put(new PropertyMapKey(propertySet, propertyName), value);
    }

    public synchronized Object removeProperty(String propertySet, String propertyName) {
        return values.remove(new PropertyMapKey(propertySet, propertyName));
    }

    /** No stored entity: -1. */
    public long getUniqueId() {
        return -1;
    }

    /** A copy of the values. */
    synchronized Map<PropertyMapKey, Object> getProperties() {
        // Returns a copy, so a caller can iterate it without holding the lock and without seeing
        // later writes.
        return new HashMap<PropertyMapKey, Object>(values);
    }
}
