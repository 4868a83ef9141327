/*
 * Pairs one sort criteria with an ordered list of filter criteria for a query. The single-filter
 * constructor wraps its filter in a fresh list. The list constructor keeps the caller's list
 * object itself, so later changes to that list show through getFilterCriteria and
 * getFilterCriteriaList. equals and hashCode both cover the sort criteria and the whole filter
 * list.
 */
package com.bea.content.spi.flexspi.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QueryCriteria implements IQueryCriteria, Serializable {

    private static final long     serialVersionUID = 19823423772L;

    private SortCriteria            sortCriteria;
    /**
     * Starts as an empty ArrayList; the list constructor replaces it with the caller's list.
     */
    private List<FilterCriteria> filterCriteriaList = new ArrayList<FilterCriteria>();

    /**
     * Constructs a <code>QueryCriteria</code>.
     */
    public QueryCriteria(SortCriteria sortCriteria, FilterCriteria filterCriteria) {
       // These checks run only when assertions are enabled; otherwise null arguments are stored as
       // given.
       assert sortCriteria != null;
       assert filterCriteria != null;
        this.sortCriteria = sortCriteria;
        this.filterCriteriaList.add(filterCriteria);
    }

    public QueryCriteria(SortCriteria sortCriteria, List<FilterCriteria> filterCriteria) {
        assert sortCriteria != null;
        assert filterCriteria != null;
         this.sortCriteria = sortCriteria;
         this.filterCriteriaList = filterCriteria;
     }

    /**
     * Get the sort criteria used for results
     */
    public SortCriteria getSortCriteria() {
        return this.sortCriteria;
    }

    /**
     * Get the filter criteria used for results
     */
    public FilterCriteria getFilterCriteria() {
        // Returns only the first filter, and an empty list makes this call throw.
        return this.filterCriteriaList.get(0);
    }
    
    public List<FilterCriteria> getFilterCriteriaList(){
        return filterCriteriaList;
    }

    /**
     * Return a printable string.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        // Output is the sort criteria followed by each filter and a trailing comma, for example
        // SortCriteria[unsorted], FilterCriteria[unfiltered], for the unsorted and unfiltered
        // pair.
        buf.append(sortCriteria).append(", ");
        for (FilterCriteria fc : filterCriteriaList) {
            buf.append(fc).append(",");
        }
        return buf.toString();
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */    
    @Override
    public boolean equals(Object obj) { 
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        QueryCriteria rhs = (QueryCriteria) obj;

        // Filter lists compare in order, element by element through FilterCriteria.equals, so the
        // same filters in a different order are unequal.
        return this. sortCriteria.equals(rhs.sortCriteria)
            && this.filterCriteriaList.equals(rhs.filterCriteriaList);
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */    
    @Override
    public int hashCode() { 
        // Adds the two parts' hashes, covering the same fields that equals compares.
        return ((this.sortCriteria != null) ? this.sortCriteria.hashCode() : 0)
            + ((this.filterCriteriaList != null) ? this.filterCriteriaList.hashCode() : 0);
    }

}
