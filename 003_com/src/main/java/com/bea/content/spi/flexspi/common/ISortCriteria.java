package com.bea.content.spi.flexspi.common;

import java.util.Locale;

/**
 * Has the same accessors as SortCriteria, though SortCriteria does not declare that it implements
 * this interface.
 */
public interface ISortCriteria
{
    /**
     * @return Returns the sort setting
     */
    public boolean sortResults();

    /**
     * @return Returns sort direction
     */
    public boolean sortAscending();

    /**
     * Get the sorting criteria.
     * @return  String  property name
     */
    public String getProperty();

    /**
     * get the locale
     * @return  Locale
     */   
    public Locale getLocale();
}
