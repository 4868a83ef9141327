package com.bea.p13n.property;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A named set of property definitions of one type (for example "Content"). Its type and
 * description are given for the reader; nothing reads them back.
 */
public abstract class AbstractPropertySet implements PropertySet, Serializable {
    private static final long serialVersionUID = 1L;
    private final String name;
    private final Map<String, PropertyDefinition> definitions = new HashMap<String, PropertyDefinition>();

    protected AbstractPropertySet(String type, String name, String description) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addPropertyDefinition(String propertyName, PropertyDefinition definition) {
        definitions.put(propertyName, definition);
    }

    public PropertyDefinition getPropertyDefinition(String propertyName) {
        return definitions.get(propertyName);
    }
}
