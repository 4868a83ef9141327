/*
 * Orders Version objects numerically by parsing each version name as an integer. Any two instances
 * of this comparator count as equal.
 */
package com.bea.content.virtual.sort;

import com.bea.content.virtual.version.Version;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Compares two Versions by the Versions names
 *
 */
public class VersionComparator implements Comparator, Serializable {

    private static final long serialVersionUID = 89723423L;

    public int compare(Object obj1, Object obj2) {
        // Names are compared as numbers, not text, so "10" against "9" gives a positive result. A
        // name that is not a base-10 integer throws NumberFormatException.
        return new Integer((
                (Version) obj1).getVersionName()).compareTo(
                new Integer(((Version) obj2).getVersionName().toUpperCase()));
    }

    public boolean equals(Object obj) {
        return obj instanceof VersionComparator;
    }

    public int hashCode() {
        return 0;
    }
}
