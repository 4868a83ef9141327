/*
 * Walks a list of versions while keeping both the list and the query criteria that produced it, so
 * callers can read either back. All iteration and removal go through one iterator taken from the
 * list when the object is built.
 */
package com.bea.content.virtual.version.internal;

import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.virtual.version.Version;
import com.bea.content.virtual.version.VersionIterator;

import java.util.Iterator;
import java.util.List;

public class VersionIteratorImpl implements VersionIterator {
    private static final long serialVersionUID = 987234611987L;

    List<Version> nodes = null;
    Iterator<Version> iter = null;
    QueryCriteria queryCriteria;

    public VersionIteratorImpl(List<Version> nodes, QueryCriteria queryCriteria) {
        this.nodes = nodes;
        // A null list fails here with NullPointerException.
        iter = nodes.iterator();
        this.queryCriteria = queryCriteria;
    }

    public boolean hasNext() {
        return iter.hasNext();
    }

    public Version next() {
        return iter.next();
    }

    public void remove() {
        // Removes from the backing list as well, so getVersions reflects the removal.
        iter.remove();
    }

    public List<Version> getVersions() {
        return this.nodes;
    }

    public QueryCriteria getQueryCriteria() {
        return queryCriteria;
    }

}
