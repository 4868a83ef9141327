/*
 * Holds one fixed sort key: the property name to sort results by, and whether the order is
 * ascending (true) or descending (false).
 */
package com.bea.p13n.query;

import java.io.Serializable;

/** How to sort results: by a property, ascending or descending. */
public class SortCriteria implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String propertyName;
    private final boolean ascending;

    public SortCriteria(String propertyName, boolean ascending) {
        this.propertyName = propertyName;
        this.ascending = ascending;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public boolean isAscending() {
        return ascending;
    }
}
