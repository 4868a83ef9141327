/*
 * Concrete property set that passes its type, name and description unchanged to the p13n abstract
 * base.
 */
package com.bea.content.manager.propertysets;

import com.bea.p13n.property.AbstractPropertySet;

/**
 * A set of properties
 */
public class PropertySetImpl extends AbstractPropertySet {
    public PropertySetImpl(String type, String name, String description) {
        super(type, name, description);
    }
}
