package com.bea.content.spi.flexspi.common;

import java.util.List;

/**
 * Both getters return the concrete classes, not IFilterCriteria or ISortCriteria.
 */
public interface IQueryCriteria {

    /**
     * Get the sort criteria used for results
     */
    public SortCriteria getSortCriteria();

    /**
     * Get the filter criteria used for results
     */
    public FilterCriteria getFilterCriteria();
    
    public List<FilterCriteria> getFilterCriteriaList();
}
