package com.bea.content.virtual.internal.server.common;

import com.bea.content.virtual.internal.client.common.VersionData;

import java.io.Serializable;
import java.util.Comparator;

public class VersionDataComparator 
    implements Comparator, Serializable {
    
    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 987234213L;

    /**
     * Compares the two objects and returns 0 if they are equal, -1 if the
     * first one is smaller than the second, or 1 if the first one is greater
     * than the second.
     */
    public int compare(Object obj1, Object obj2) {
        // Version IDs must parse as decimal integers, so "10" sorts after "9"; any other ID throws
        // NumberFormatException.
        return new Integer(((VersionData)obj1).getVersionId()).
            compareTo(new Integer(((VersionData)obj2).getVersionId().toUpperCase()));
    }


    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        return true;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return 0;
    }

}
