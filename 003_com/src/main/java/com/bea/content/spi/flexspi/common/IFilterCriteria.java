package com.bea.content.spi.flexspi.common;

import com.bea.p13n.pagination.FilterMethod;

import java.util.Locale;

/**
 * Has the same accessors as FilterCriteria, though FilterCriteria does not declare that it
 * implements this interface.
 */
public interface IFilterCriteria {

    /**
     * @return Returns the filter setting
     */
    public boolean filterResults();
    
    /**
     * Get the filter criteria value.
     * @return  String filter value
     */
    public String getFilterValue();

    /**
     * Get the filter method.
     * @return  FilterMethod
     */
    public FilterMethod getFilterMethod();

    /**
     * Get the filter property.
     * @return  String property name
     */
    public String getProperty();

    /**
     * get the locale
     * @return  Locale
     */
    public Locale getLocale();

}
