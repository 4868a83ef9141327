/*
 * Combines a DataItemFilter, handed to the UriFilter superclass, with a flag telling whether a
 * query should retrieve item data.
 */
package com.bea.p13n.management.data.repository.internal;

import com.bea.p13n.management.data.repository.DataItemFilter;
import com.bea.p13n.management.data.repository.DataItemQuery;
import com.bea.p13n.management.data.repository.UriFilter;

public class DataItemQueryImpl extends UriFilter implements DataItemQuery {

    /**
     * Package-visible; set only by the constructor here and read by retrieveData().
     */
    boolean retrieveData = false;

    public DataItemQueryImpl(DataItemFilter filter, boolean retrieveData) {
        super(filter);
        this.retrieveData = retrieveData;
    }

    public boolean retrieveData() {
        return retrieveData;
    }

}
