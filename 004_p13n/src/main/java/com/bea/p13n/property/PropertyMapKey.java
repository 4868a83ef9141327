/*
 * Identifies one property value by property set name and property name; it is the key used by
 * EntityPropertyCache, and both equality and the hash depend on the two names.
 */
package com.bea.p13n.property;

import java.io.Serializable;

import com.bea.p13n.util.HashCodeUtil;

/** The key of a property value: its property set and property name. */
public class PropertyMapKey implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String propertySetName;
    private final String propertyName;

    public PropertyMapKey(String propertySetName, String propertyName) {
        this.propertySetName = propertySetName;
        this.propertyName = propertyName;
    }

    public String getPropertySetName() {
        return propertySetName;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public boolean equals(Object o) {
        if (!(o instanceof PropertyMapKey)) {
            return false;
        }
        PropertyMapKey k = (PropertyMapKey) o;
        // String.valueOf lets null names be compared without a NullPointerException; two keys with
        // null set names match on that part.
        return String.valueOf(propertySetName).equals(String.valueOf(k.propertySetName))
                && String.valueOf(propertyName).equals(String.valueOf(k.propertyName));
    }

    public int hashCode() {
        // Combines the set name and then the property name through HashCodeUtil, starting from 23.
        return HashCodeUtil.hash(HashCodeUtil.hash(23, propertySetName), propertyName);
    }

    public String toString() {
        return propertySetName + ":" + propertyName;
    }
}
