package com.bea.p13n.property;

import java.io.Serializable;
import java.util.Collection;

/**
 * A property of a property set. Of its description, type code (such as 0 boolean, 1 number,
 * 3 text, 4 date), multiplicity and restricted values, callers read only the default value.
 */
public abstract class AbstractPropertyDefinition implements PropertyDefinition, Serializable {
    private static final long serialVersionUID = 1L;
    private final Object defaultValue;

    protected AbstractPropertyDefinition(String description, int type, boolean multiValued, boolean restricted,
            Collection restrictedValues, Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }
}
