package com.bea.p13n.property;

/** A named set of property definitions of one type (REQUEST, SESSION, USER...). */
public interface PropertySet {
    /** The definition of the named property, or null. */
    PropertyDefinition getPropertyDefinition(String propertyName);
}
