/*
 * Checks that the entity property cache keeps keys whose value is null and can be narrowed to one
 * property set, and that CacheMethod keys compare by class, method name and parameter types alone.
 */
package com.bea.p13n.property.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.bea.p13n.property.EntityPropertyCache;
import com.bea.p13n.property.PropertyMapKey;

public class EntityPropertyCacheImplTest {
    @Test
    public void keepsNullValuesAndFiltersByPropertySet() {
        EntityPropertyCacheImpl cache = new EntityPropertyCacheImpl();
        cache.put(new PropertyMapKey("Demographics", "age"), 42);
        // The null value is kept as an entry, so the size counts it and get returns null for it.
        cache.put(new PropertyMapKey("Demographics", "city"), null);
        cache.put(new PropertyMapKey("Preferences", "theme"), "dark");

        assertEquals(3, cache.size());
        assertNull(cache.get(new PropertyMapKey("Demographics", "city")));
        // Only keys in the Demographics set remain: age and city, two entries.
        EntityPropertyCache demographics = cache.filterByPropertySet("Demographics");
        assertEquals(2, demographics.size());
        assertEquals(42, demographics.get(new PropertyMapKey("Demographics", "age")));
    }

    @Test
    public void methodKeysAreEqualForTheSameMethodAndParameterTypes() throws Exception {
        CacheMethod a = new CacheMethod(String.class, "indexOf", new Class[] {String.class}, null);
        // Only b carries a Method object, yet a and b are equal and hash alike, so equality
        // ignores that argument.
        CacheMethod b = new CacheMethod(String.class, "indexOf", new Class[] {String.class},
                String.class.getMethod("indexOf", String.class));
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        // The key joins class name, method name and parameter type names with underscores.
        assertEquals("java.lang.String_indexOf_java.lang.String", a.getKey());
        // Changing the parameter type from String to int gives a different key.
        assertNotEquals(a, new CacheMethod(String.class, "indexOf", new Class[] {int.class}, null));
    }
}
