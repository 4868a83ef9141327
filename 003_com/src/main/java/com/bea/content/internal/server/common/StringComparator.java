/*
 * Compares strings with null first and otherwise in natural String order.
 */
package com.bea.content.internal.server.common;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders strings by String.compareTo, with null before any string.
 */
public class StringComparator implements Comparator<String>, Serializable {
    private static final long serialVersionUID = 1L;

    public int compare(String s1, String s2) {
        if (s1 == null || s2 == null) {
            // Two nulls compare equal; compare(null, "a") gives -1 and compare("a", null) gives 1.
            return s1 == s2 ? 0 : (s1 == null ? -1 : 1);
        }
        return s1.compareTo(s2);
    }
}
