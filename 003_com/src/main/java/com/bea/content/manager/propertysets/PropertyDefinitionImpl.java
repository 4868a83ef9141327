/*
 * Concrete property definition that hands its description, type code, multi-valued and restricted
 * flags, allowed values and default value unchanged to the p13n abstract base class.
 */
package com.bea.content.manager.propertysets;

import com.bea.p13n.property.AbstractPropertyDefinition;

import java.util.Collection;

/**
 * Describes a single property in a property set
 */
public class PropertyDefinitionImpl extends AbstractPropertyDefinition {
    public PropertyDefinitionImpl(String description, int type, boolean multiValued,
                                  boolean restricted, Collection restrictedValues, Object defValue) {
        super(description, type, multiValued, restricted, restrictedValues, defValue);
    }

}
