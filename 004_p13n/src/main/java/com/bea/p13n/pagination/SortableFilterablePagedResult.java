package com.bea.p13n.pagination;

import java.util.Locale;
import java.util.Set;

/** A paged result that can be sorted and filtered by a property of its items. */
public interface SortableFilterablePagedResult<T> extends PagedResult<T> {
    /** Sorts the whole result; the next page handed out is the first. */
    void reSort(SortOrder order, String property, Locale locale) throws UnsupportedOperationException;

    SortOrder getSortOrder();

    String getSortProperty();

    Locale getSortLocale();

    /** Filters the whole result; the next page handed out is the first. */
    void reFilter(FilterMethod method, String string, String property, Locale locale)
            throws UnsupportedOperationException, IllegalArgumentException;

    FilterMethod getFilterMethod();

    String getFilterString();

    String getFilterProperty();

    Set<FilterMethod> getSupportedFilterMethods();
}
