/*
 * Names a property set and looks up its property definitions by property name.
 */
package com.bea.p13n.property;

public interface PropertySet {
    String getName();

    PropertyDefinition getPropertyDefinition(String propertyName);
}
