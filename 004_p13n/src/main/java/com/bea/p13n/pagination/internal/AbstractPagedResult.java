/*
 * Keeps the paging cursor and the sort and filter settings for a subclass that holds the whole
 * result as a list. Page calls work out an index range from the page size and ask getFullResults
 * and getSubListIterator for the items. reSort and reFilter record the settings, hand the work to
 * sort and filter, and rewind the cursor so that nextPage starts again at page 0. The page count
 * is recomputed from the current list size on every call, so it follows each sort or filter.
 */
package com.bea.p13n.pagination.internal;

import java.io.Serializable;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Set;

import com.bea.p13n.pagination.FilterMethod;
import com.bea.p13n.pagination.SortOrder;
import com.bea.p13n.pagination.SortableFilterablePagedResult;

/**
 * Pages over a result that a subclass holds in full as a list. Sorting and filtering replace
 * that list and start the paging over; a subclass that cannot filter offers UNFILTERED alone.
 */
public abstract class AbstractPagedResult<T> implements SortableFilterablePagedResult<T>, Serializable {
    private static final long serialVersionUID = 1L;
    private final int pageSize;
    /**
     * -1 means no page has been handed out yet, so hasNextPage and nextPage ask for page 0.
     */
    private int current = -1;
    private SortOrder sortOrder = SortOrder.UNSORTED;
    private String sortProperty;
    private Locale sortLocale = Locale.getDefault();
    private FilterMethod filterMethod = FilterMethod.UNFILTERED;
    private String filterString;
    private String filterProperty;

    protected AbstractPagedResult(int pageSize) {
        // Zero is rejected because getPageCount divides by the page size.
        if (pageSize <= 0) {
            throw new IllegalArgumentException("Page size " + pageSize);
        }
        this.pageSize = pageSize;
    }

    /** The whole result, sorted and filtered as asked. */
    protected abstract List<?> getFullResults();

    /** The items from fromIdx (included) to toIdx (excluded) of the whole result. */
    protected abstract Iterator<T> getSubListIterator(int fromIdx, int toIdx);

    /** Orders the whole result as asked (sortOrder is not UNSORTED). */
    protected abstract void sort(SortOrder order, String property, Locale locale);

    /** Keeps the items that pass the filter; by default nothing but UNFILTERED is offered. */
    protected void filter(FilterMethod method, String string, String property, Locale locale) {
        // The default accepts UNFILTERED alone and does nothing for it, so the list is left as it
        // is.
        if (method != FilterMethod.UNFILTERED) {
            throw new UnsupportedOperationException("Filter " + method);
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageCount() {
        // Ceiling division: 25 items at page size 10 give (25 + 9) / 10 = 3 pages. An empty result
        // gives 0 pages, so hasPage is false for every number.
        return (getFullResults().size() + pageSize - 1) / pageSize;
    }

    public int getCurrentPageNumber() {
        return current;
    }

    public boolean isCompleteResults() {
        return true;
    }

    public boolean hasNextPage() {
        return hasPage(current + 1);
    }

    public boolean hasPreviousPage() {
        // At page 0, or before any page, previousPage would ask for page -1 or -2 and throw.
        return current > 0;
    }

    public boolean isGetPageSupported() {
        return true;
    }

    public boolean hasPage(int pageNumber) {
        return pageNumber >= 0 && pageNumber < getPageCount();
    }

    public Iterator<T> nextPage() {
        return getPage(current + 1);
    }

    public Iterator<T> previousPage() {
        return getPage(current - 1);
    }

    public Iterator<T> currentPage() {
        return getPage(current);
    }

    public Iterator<T> getPage(int pageNumber) {
        // The check comes before the cursor moves, so a failed call leaves the current page
        // unchanged.
        if (!hasPage(pageNumber)) {
            throw new NoSuchElementException("No page " + pageNumber);
        }
        current = pageNumber;
        int from = pageNumber * pageSize;
        // The last page may be short: page 2 of 25 items at page size 10 covers indexes 20 to
        // min(30, 25) = 25.
        return getSubListIterator(from, Math.min(from + pageSize, getFullResults().size()));
    }

    public void close() {
    }

    public void reSort(SortOrder order, String property, Locale locale) {
        // A null order or locale is stored as UNSORTED or the default locale, so these getters do
        // not return null.
        sortOrder = order == null ? SortOrder.UNSORTED : order;
        sortProperty = property;
        sortLocale = locale == null ? Locale.getDefault() : locale;
        // UNSORTED does not call sort, so the list keeps its present order.
        if (sortOrder != SortOrder.UNSORTED) {
            sort(sortOrder, property, sortLocale);
        }
        current = -1;
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    public String getSortProperty() {
        return sortProperty;
    }

    public Locale getSortLocale() {
        return sortLocale;
    }

    public void reFilter(FilterMethod method, String string, String property, Locale locale) {
        // The check uses getSupportedFilterMethods, which a subclass may override, so the
        // subclass's set decides what is accepted; a null method is rejected as well.
        if (method == null || !getSupportedFilterMethods().contains(method)) {
            throw new UnsupportedOperationException("Filter " + method);
        }
        // filter runs before the settings are recorded, so if it throws, the getters still report
        // the previous filter and the cursor stays where it was.
        filter(method, string, property, locale);
        filterMethod = method;
        filterString = string;
        filterProperty = property;
        current = -1;
    }

    public FilterMethod getFilterMethod() {
        return filterMethod;
    }

    public String getFilterString() {
        return filterString;
    }

    public String getFilterProperty() {
        return filterProperty;
    }

    public Set<FilterMethod> getSupportedFilterMethods() {
        // The set is read-only and holds one element, matching what the default filter accepts.
        return Collections.unmodifiableSet(EnumSet.of(FilterMethod.UNFILTERED));
    }
}
