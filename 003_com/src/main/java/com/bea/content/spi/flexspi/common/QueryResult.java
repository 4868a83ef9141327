package com.bea.content.spi.flexspi.common;

import java.io.Serializable;
import java.util.List;

/**
 * The <code>QueryResult</code> interface defines a object containing the
 * result data and metadata
 */
public class QueryResult<T> implements Serializable {
    /**
     * Changing this value breaks deserialization of previously serialized instances.
     */
    private static final long serialVersionUID = 2812923455L;
    private QueryCriteria      queryCriteria;
    private List<T>      queryResults;
    
    /**
     * This constructor
     * @param     queryResults    The results
     * @param     queryCriteria   The criteria used
     */
    public QueryResult(List<T> queryResults, QueryCriteria queryCriteria) {
        // Stored as given, with no null checks; the list is kept by reference.
        this.queryResults = queryResults;
        this.queryCriteria = queryCriteria;
    }
    
    /**
     * This constructor
     * @param     queryResults    The results
     * @param     sortCriteria    The sort criteria used
     * @param     filterCriteria  The filter criteria used
     */
    public QueryResult(List<T> queryResults, SortCriteria sortCriteria, FilterCriteria filterCriteria) {
        this.queryResults = queryResults;
        // QueryCriteria asserts that both criteria are non-null when assertions are enabled.
        this.queryCriteria = new QueryCriteria(sortCriteria, filterCriteria);
    }
    
    /**
     * Returns the QueryCriteria used to generate this result
     * @return  The QueryCriteria instance
     */
    public QueryCriteria queryCriteria() {
        return this.queryCriteria;
    }

    /**
     * Returns the sort criteria used to generate this result
     * @return  The SortCriteria instance
     */
    public SortCriteria sortCriteria() {
        // Needs a non-null queryCriteria. Otherwise this, filterCriteria(), toString and equals
        // throw NullPointerException.
        return this.queryCriteria.getSortCriteria();
    }

    /**
     * Returns the filter criteria used to generate this result
     * @return  The FilterCriteria instance
     */
    public FilterCriteria filterCriteria() {
        // Returns only the first filter in the criteria's list; any further filters are not
        // visible here.
        return this.queryCriteria.getFilterCriteria();
    }

    /**
     * Returns the result of the query
     * @return  The list of result items
     */
    public List<T> results() {
        return this.queryResults;
    }
    
    /**
     * Return a printable string.
     */
    public String toString()
    {
        // A null result list prints as size=0; only the size is shown, never the items.
        final int numItems = (this.queryResults == null) ? 0 : this.queryResults.size();
        return "QueryResult[size=" + numItems
                + ", sortCriteria=" + this.sortCriteria()
                + ", filterCriteria=" + this.filterCriteria()+"]";
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)  {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        QueryResult<?> rhs = (QueryResult<?>) obj;
        // Each part matches when both sides are null or both are equal. Filters are compared
        // through filterCriteria(), so only the first filter of each list counts.
        if((sortCriteria() == null && rhs.sortCriteria() != null) ||
                (sortCriteria() != null && rhs.sortCriteria() == null) ||
                (sortCriteria() != null && rhs.sortCriteria() != null && !sortCriteria().equals(rhs.sortCriteria())) ) {
            return false;
        }
        if((filterCriteria() == null && rhs.filterCriteria() != null) ||
                (filterCriteria() != null && rhs.filterCriteria() == null) ||
                (filterCriteria() != null && rhs.filterCriteria() != null && !filterCriteria().equals(rhs.filterCriteria())) ) {
            return false;
        }
        if((queryResults == null && rhs.queryResults != null) ||
                (queryResults != null && rhs.queryResults == null) ||
                (queryResults != null && rhs.queryResults != null && !queryResults.equals(rhs.queryResults)) ) {
            return false;
        }

        return true;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */    
    @Override
    public int hashCode() {
        return
            ((queryCriteria != null && sortCriteria() != null) ? sortCriteria().hashCode() : 0) +
            ((queryCriteria != null && filterCriteria() != null) ? filterCriteria().hashCode() : 0) +
            ((queryResults != null) ? queryResults.hashCode() : 0) ;
    }

}
