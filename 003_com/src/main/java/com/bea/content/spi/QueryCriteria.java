/*
 * Bundles one SortCriteria with an ordered list of FilterCriteria for SPI queries.
 * getFilterCriteria returns the first filter, and equals and hashCode build on those of
 * SortCriteria and the list.
 */
package com.bea.content.spi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class QueryCriteria implements Serializable {
    private static final long serialVersionUID = 19823423772L;

    private SortCriteria sortCriteria;

    /**
     * Starts empty; the single-filter constructor adds to it, and the list constructor replaces
     * it.
     */
    private List<FilterCriteria> filterCriteriaList = new ArrayList<>();

    public QueryCriteria(SortCriteria sortCriteria, FilterCriteria filterCriteria) {
        // These checks run only when assertions are enabled; otherwise nulls get through.
        assert(sortCriteria != null);
        assert(filterCriteria != null);

        this.sortCriteria = sortCriteria;
        this.filterCriteriaList.add(filterCriteria);
    }

    public QueryCriteria(SortCriteria sortCriteria, List<FilterCriteria> filterCriteria) {
        assert(sortCriteria != null);
        assert(filterCriteria != null);

        this.sortCriteria = sortCriteria;
        // Keeps the caller's list itself, so later changes to that list are seen here.
        this.filterCriteriaList = filterCriteria;
    }

    public SortCriteria getSortCriteria() {
        return sortCriteria;
    }

    // Returns the first filter criteria of the list
    public FilterCriteria getFilterCriteria() {
        // Throws IndexOutOfBoundsException if the list was supplied empty.
        return filterCriteriaList.get(0);
    }

    public List<FilterCriteria> getFilterCriteriaList() {
        return filterCriteriaList;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(sortCriteria).append(", ");
        for (FilterCriteria fc:filterCriteriaList) {
            // Each filter is followed by a comma, including the last.
            buf.append(fc).append(",");
        }
        return buf.toString();
    }

    public boolean equals(Object obj) {
        if ( this == obj ) return true;
        if ( obj == null ) return false;
        if ( getClass() != obj.getClass() ) return false;

        QueryCriteria rhs = (QueryCriteria) obj;
        
        // List equality is element-wise and order-sensitive, so the same filters in another order
        // are not equal.
        return this.sortCriteria.equals(rhs.sortCriteria)
               && this.filterCriteriaList.equals(rhs.filterCriteriaList) ;

    }
    
    public int hashCode() {
        return (this.sortCriteria != null ? this.sortCriteria.hashCode() : 0)
                + (this.filterCriteriaList != null ? this.filterCriteriaList.hashCode() : 0);
    }

}
