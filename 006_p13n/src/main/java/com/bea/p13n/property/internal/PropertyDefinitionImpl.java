/*
 * Adds nothing to AbstractPropertyDefinition except a public constructor, which passes its six
 * arguments unchanged and in order to the superclass constructor.
 */
package com.bea.p13n.property.internal;

import java.util.Collection;

import com.bea.p13n.property.AbstractPropertyDefinition;

/** A property definition as property set repositories make them. */
public class PropertyDefinitionImpl extends AbstractPropertyDefinition {
    private static final long serialVersionUID = 1L;

    public PropertyDefinitionImpl(String description, int type, boolean multiValued, boolean restricted,
            Collection restrictedValues, Object defaultValue) {
        super(description, type, multiValued, restricted, restrictedValues, defaultValue);
    }
}
