package com.bea.content.manager.sort;

import com.bea.content.Value;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders property Values by what they hold; a null Value sorts first.
 */
public class PropertyValueComparator implements Comparator, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Value.compareTo(obj) tells how obj compares to the Value, so the second Value is asked about
     * the first one's content.
     */
    public int compare(Object value1, Object value2) {
        if (value1 == null || value2 == null) {
            return value1 == value2 ? 0 : (value1 == null ? -1 : 1);
        }
        return ((Value) value2).compareTo(((Value) value1).getValue());
    }
}
