/*
 * Holds one tag attribute of the meta tree as a name and value, and caches the reflected setter
 * MetaFactoryHelper finds for it so later control trees reuse the lookup.
 */
package com.bea.netuix.nf.factories;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * An attribute of a control's tag: its name and value, and the control's setter that takes it once
 * {@link MetaFactoryHelper#ensureSetterMethod} has found it.
 */
public class UIControlProperty implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String propertyName;
    private String propertyValue;
    /**
     * Method is not serializable, so the setter is transient; after deserialization it is null and
     * ensureSetterMethod looks it up again.
     */
    private transient Method setter;

    public UIControlProperty(String propertyName, String propertyValue)
    {
        this.propertyName = propertyName;
        this.propertyValue = propertyValue;
    }

    public String getPropertyName()
    {
        return propertyName;
    }

    public String getPropertyValue()
    {
        return propertyValue;
    }

    public void setPropertyValue(String propertyValue)
    {
        this.propertyValue = propertyValue;
    }

    /**
     * Package-private, so only the factories package reads or sets the cached setter.
     */
    Method getSetter()
    {
        return setter;
    }

    void setSetter(Method setter)
    {
        this.setter = setter;
    }

    /**
     * Equality uses name and value only, ignoring the cached setter; the name must be non-null or
     * equals and hashCode throw NullPointerException.
     */
    public boolean equals(Object o)
    {
        if (!(o instanceof UIControlProperty))
            return false;
        UIControlProperty other = (UIControlProperty) o;
        return propertyName.equals(other.propertyName)
                && (propertyValue == null ? other.propertyValue == null : propertyValue.equals(other.propertyValue));
    }

    /**
     * Matches equals, so changing the value through setPropertyValue changes the hash; do not
     * change it while the property sits in a hashed collection.
     */
    public int hashCode()
    {
        return 31 * propertyName.hashCode() + (propertyValue == null ? 0 : propertyValue.hashCode());
    }

    public String toString()
    {
        return propertyName + "=" + propertyValue;
    }
}
