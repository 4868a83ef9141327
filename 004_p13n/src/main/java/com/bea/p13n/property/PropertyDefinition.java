package com.bea.p13n.property;

/** A property of a property set, with its default value. */
public interface PropertyDefinition {
    Object getDefaultValue();
}
