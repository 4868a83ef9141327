package com.bea.p13n.property.internal;

import com.bea.p13n.property.EntityPropertyCache;
import com.bea.p13n.property.PropertyMapKey;
import com.bea.p13n.util.debug.Debug;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * Note that this class is serializable but not a distributed
 * cluster safe implementation
 */
public class EntityPropertyCacheImpl implements
						EntityPropertyCache,
                                                Serializable
{
  /**
     The actual null value.

  **/
  public static final byte[] NULL_VALUE = new byte[]{};

  /**
   * Created on the first put or putAll. A null map means nothing has been stored.
   */
  HashMap propertyCache = null;

  private static final Debug debug = Debug.getInstance(EntityPropertyCacheImpl.class);


  public EntityPropertyCacheImpl()
  {
  }

  /**
      Answers <b><i>true</i></b> if the Entity Property cache is 
      empty.
  */
  public boolean isEmpty() 
  {
    return (propertyCache == null || propertyCache.isEmpty());
  }

  /**
     Answers the number of elements in the Property cache.
  */
  public int size()
  {
    return isEmpty() ? 0 : propertyCache.size();
  }
    
  /**
     Answers the object in the property cache that is keyed by a particular property
     map key of type com.bea.p13n.property.PropertyMapKey.

  */
  public Object get(PropertyMapKey key)
  {
    Object value = null;

    if (propertyCache != null)
    {
        // Both an absent key and a key stored with a null value come back as null here.
        value = propertyCache.get(key);

        // internal storage may have returned the correct result but
        // translate nulls back to what the caller
        // should see as null from here
        if (value == NULL_VALUE) value = null;
    }

    return value;
  }
  
    /**
       Remove a mapping from the property set.
    */
    public void remove(PropertyMapKey key)
    {
        if (propertyCache != null)
        {
            propertyCache.remove(key);
        }
    }

  /**
     Places a property object in the property cache keyed by a property map key.
  */
  public void put(PropertyMapKey key, Object value)
  {
    if (propertyCache == null)
        propertyCache = new HashMap();

    // if someone tries to put null,
    // replace with what we're really storing
    if (value == null) value = NULL_VALUE;

    // internal storage has now officially diverged from the interface
    // null by consitution should not be considered allowable into the cache
    propertyCache.put(key, value);
  }

  /**
     Puts all of the contents from a Map into this cache.
  */
  public void putAll(Map map)
  {
    if (propertyCache == null)
      propertyCache = new HashMap();

    // assume the things in the map conform to the cache
    // construct and therefore are not null
    propertyCache.putAll(map);
  }
    
  /**
     Clears the Property cache of all prior data.
  */
  public void clear() {
    if (propertyCache != null)
    {
      propertyCache.clear();
    }
  }

  /**
      A convenience method for accessing the map.
  */
  public Map getMap() 
  {
    // This is the live map, or null before the first put. Writes through it skip the null
    // translation in put.
    return propertyCache;
  }
    
    /**
       Get an iterator over the entrySet of this cache's map,
       or null if the cache is empty
    */
    public Iterator getEntries()
    {
      if (!isEmpty())
      {
        return propertyCache.entrySet().iterator();
      }
      // The caller must check for null, because no empty iterator is returned.
      return null;
    }

    public List getContentsAsString()
    {
        if(isEmpty()) {
            return new ArrayList(0);
        }
        Set set = getMap().entrySet();
        ArrayList contents = new ArrayList(set.size());
        
        for ( Iterator iter = set.iterator(); iter.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iter.next();
            PropertyMapKey pmKey = (PropertyMapKey) entry.getKey();
            StringBuffer buf = new StringBuffer(pmKey.getPropertySetName());
            buf = buf.append(":").append(pmKey.getPropertyName()).append("=");
            Object value = entry.getValue();
            // A sentinel value is printed with the array's own toString, not as "NULL".
            buf = buf.append(value != null ? value.toString() : "NULL");
            contents.add(buf.toString());
        }
        return contents;

    }
    
  /**
      Answers a new EntityPropertyCache containing the entries in this Entity 
      Property Cache matching the propertySetName. If this cache is empty,
      then this method just returns null. 
  */
  public EntityPropertyCache filterByPropertySet(String propertySetName) 
  {
    EntityPropertyCache matchingPropertiesCache = null;

    if (!isEmpty())
    {
      matchingPropertiesCache = new EntityPropertyCacheImpl();
      Iterator iter = propertyCache.keySet().iterator();
      while (iter.hasNext()) {
        PropertyMapKey pmk = (PropertyMapKey) iter.next();
        debug.out("Matching " + pmk.getPropertySetName() + " to " + propertySetName);
        if (pmk.getPropertySetName().equals(propertySetName)) {
            // The raw stored value is copied, so a sentinel stays a sentinel in the new cache.
            matchingPropertiesCache.put(pmk, propertyCache.get(pmk));
        } 
      }
    }
    else {
        debug.out("Cache is empty");
    }

    // This is null when this cache is empty, but an empty cache when nothing matches.
    return matchingPropertiesCache;
  }


    /**
      Returns a new EntityPropertyCache consisting of only the
      entries matching property map keys. If there are no properties in this cache 
      that match a key in propertyMapKeys, an empty EntityPropertyCache is
      returned. If either this cache or propertyMapKeys is empty, null is
      returned.
    */
    public EntityPropertyCache 
        filterByPropertyMapKeys(Set propertyMapKeys)
    {
        EntityPropertyCache matchingPropertiesCache = null;
        // Because the check short-circuits, a null set throws NullPointerException only when this
        // cache has entries.
        if(!isEmpty() && !propertyMapKeys.isEmpty()) {
             matchingPropertiesCache = new EntityPropertyCacheImpl();
            Iterator iter = propertyMapKeys.iterator();
            while(iter.hasNext()) {
                PropertyMapKey pmk = (PropertyMapKey) iter.next();
                if(propertyCache.containsKey(pmk)) {
                    matchingPropertiesCache.put(pmk,propertyCache.get(pmk));
                }
            }
        }
        return matchingPropertiesCache;
    }


    /**
     * This method compares the internal Map instance for equality.
     *
     * @param inObj An instance of EntityPropertyCache
     * @return true if the obj is equal to this instance, false otherwise.
     */
    public boolean equals(Object inObj)
    {

        if (this == inObj)
        {
            return true;
        }
        if (! (inObj instanceof EntityPropertyCacheImpl))
        {
            return false;
        }
        EntityPropertyCacheImpl inImpl = (EntityPropertyCacheImpl)inObj;
        // A null map and an empty map are not equal.
        if (inImpl.getMap()==null && getMap()==null)
        {
            return true;
        }
        if ((inImpl.getMap()!=null) && getMap()==null)
        {
            return false;
        }
        if ((getMap()!=null) && inImpl.getMap()==null)
        {
            return false;
        }
        return getMap().equals(inImpl.getMap());
    }

    /**
     * This method returns the calculated hashcode for this instance
     * @return the hashcode
     */
    public int hashCode()
    {
        int result = 23;
        // Only propertyCache is hashed, the same field equals compares.
        result = com.bea.p13n.util.HashCodeUtil.hash( result, propertyCache );
        return result;
    }
}
