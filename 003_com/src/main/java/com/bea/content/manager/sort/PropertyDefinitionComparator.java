/*
 * Sorts property definitions by name, ignoring case by upper-casing both names; every instance
 * equals any object and hashes to 0.
 */
package com.bea.content.manager.sort;

import com.bea.content.PropertyDefinition;

import java.io.Serializable;
import java.util.Comparator;

public class PropertyDefinitionComparator implements Comparator, Serializable {

    private static final long serialVersionUID = 238421313L;

    /**
     * Arguments that are not PropertyDefinition instances throw ClassCastException.
     */
    public int compare(Object obj1, Object obj2) {
        return
        ((PropertyDefinition)obj1).getName().toUpperCase().compareTo(
                ((PropertyDefinition)obj2).getName().toUpperCase());
    }

    public boolean equals(Object obj) {
        return true;
    }
    
    public int hashCode() {
        return 0;
    }

}
