/*
 * Sorts properties by name, ignoring case by upper-casing both names; every instance equals any
 * object and hashes to 0.
 */
package com.bea.content.manager.sort;

import com.bea.content.Property;

import java.io.Serializable;
import java.util.Comparator;

public class PropertyComparator implements Comparator, Serializable {

    private static final long serialVersionUID = 9812342131L;
    /**
     * Arguments that are not Property instances throw ClassCastException.
     */
    public int compare(Object property1, Object property2) {
        return
        ((Property)property1).getName().toUpperCase().compareTo(
                ((Property)property2).getName().toUpperCase());
    }

    public boolean equals(Object obj) {
        return true;
    }
    
    public int hashCode() {
        return 0;
    }

}
