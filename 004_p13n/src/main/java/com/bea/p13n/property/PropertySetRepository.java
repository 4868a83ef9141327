package com.bea.p13n.property;

import java.util.Map;

/** A source of property sets by name (for example the content types as property sets). */
public interface PropertySetRepository {
    PropertySet getPropertySet(String name);

    /** The property sets by name. */
    Map getPropertySets();

    String[] getPropertySetNames();

    boolean addPropertySet(String name, PropertySet propertySet) throws UnsupportedOperationException;

    void removePropertySet(String name) throws UnsupportedOperationException;

    void clear() throws UnsupportedOperationException;
}
