package com.bea.p13n.property;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The property values of an entity, by PropertyMapKey; a null value is kept as such. */
public interface EntityPropertyCache {
    boolean isEmpty();
    int size();
    Object get(PropertyMapKey key);
    void remove(PropertyMapKey key);
    void put(PropertyMapKey key, Object value);
    void putAll(Map map);
    void clear();
    Map getMap();
    Iterator getEntries();
    List getContentsAsString();
    EntityPropertyCache filterByPropertySet(String propertySetName);
    EntityPropertyCache filterByPropertyMapKeys(Set propertyMapKeys);
}
