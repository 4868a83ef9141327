package com.bea.content.virtual.internal.server.common;

import com.bea.content.virtual.internal.client.common.PropertyData;

import java.io.Serializable;
import java.util.Comparator;

/**
 * This is a comparator that knows how to compare PropertyData objects based on the
 * last token or # of the PropertyData object's nestedGroupId property.  The nestedGroupId
 * for a parent property will look something like this:
 * 
 * repeatProp.1
 * 
 * The nested property will look something like this:
 * 
 * repeatProp.1.2
 * 
 * In both cases only the number after the last "." is used for the comparison.
 * 
 *
 */
public class NestedGroupComparator implements Comparator<PropertyData>, Serializable {
    
    
    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 2394523212L;

    
    /**
     * Compares the two objects and returns 0 if they are equal, -1 if the
     * first one is smaller than the second, or 1 if the first one is greater
     * than the second.
     */
    public int compare(PropertyData obj1, PropertyData obj2) {
        
        //get the parent group IDs
        Integer pgId1 = getParentGroupId(obj1.getValue().getNestedGroupId());
        // Comparison is numeric, so a token of 10 sorts after 2; a null value or nestedGroupId
        // throws NullPointerException.
        Integer pgId2 = getParentGroupId(obj2.getValue().getNestedGroupId());
        
        //besure to return the results of Integer.compareTo() and not
        //to direct compare them in Java integer primitive style
        //since the results are not guaranteed to be -1, 0 or 1
        return pgId1.compareTo(pgId2);
    }

    /**
     * Gets the parent's ID from the nestedGroupId property.  See the
     * class javadoc for details on the format.
     * 
     * @param nestedGroupId  the nested group ID to compare
     * @return  the parent group ID
     */
    private Integer getParentGroupId(String nestedGroupId) {
        
        // lastIndexOf returns -1 when there is no ".", so the whole string is parsed;
        // "repeatProp.1.2" yields 2 and "3" yields 3.
        int i = nestedGroupId.lastIndexOf(".");
        // A non-numeric last token, or a trailing ".", throws NumberFormatException.
        return new Integer(nestedGroupId.substring(i + 1));
    }
}
