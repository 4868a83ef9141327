/*
 * Sorts object classes by name, ignoring case by upper-casing both names; every instance equals
 * any object and hashes to 0.
 */
package com.bea.content.manager.sort;

import com.bea.content.ObjectClass;

import java.io.Serializable;
import java.util.Comparator;

public class ObjectClassComparator implements Comparator, Serializable {

    private static final long serialVersionUID = 2938421123L;

    /**
     * Arguments that are not ObjectClass instances throw ClassCastException.
     */
    public int compare(Object objClass1, Object objClass2) {
        return
            ((ObjectClass)objClass1).getName().toUpperCase().compareTo(
                    ((ObjectClass)objClass2).getName().toUpperCase());
    }

    public boolean equals(Object obj) {
        return true;
    }
    
    public int hashCode() {
        return 0;
    }

}
