package com.bea.content.paging;

import com.bea.content.ContextKey;
import com.bea.content.RepositoryRuntimeException;
import com.bea.p13n.pagination.FilterMethod;
import com.bea.p13n.pagination.SortOrder;
import com.bea.p13n.pagination.SortableFilterablePagedResult;

import java.util.Iterator;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * This interface is usually implemented by objects providing a paged view to
 * the set of results returned by the <code>QueryManager</code> object. The ICMPagedResult is
 * normally returned from a query so that the consumer can specify the page
 * size.
 */
public interface ICMPagedResult<T> extends SortableFilterablePagedResult<T> {

    /**
     * Default number of items on each page.
     */
    final int DEFAULT_PAGE_SIZE = 10;
    /**
     * Taken from ContentListKeys.ALL_ITEMS, so the default maximum is -1, the value the paging
     * keys use for all items.
     */
    final int DEFAULT_MAX_ITEMS_SIZE = ContentListKeys.ALL_ITEMS;

    /**
     * Values stored under this key must be Integers.
     */
    final ContextKey PAGE_SIZE_KEY =
        new ContextKey("PAGE_SIZE_KEY", Integer.class, true, true);

    /**
     * Returns the page size for this paged result
     * @return The page size for this pagedResult
     */
    int getPageSize();

    /**
     * Returns the number of items in the current page of this paged result,
     * or 0 if there is no currentPage
     * @return The number of items in the current page
     */
	int getTotalItemCount () throws RepositoryRuntimeException;

    /**
     * Returns the total number of items in the paged result. This may incur the
     * execution of the query, and similar effort to iterating over all the
     * pages.
     * 
     * @return The total number of items in the pagedResult
     */
    int getFullSize() throws RepositoryRuntimeException;

    /**
     * Returns the total number of pages in the paged result
     * @return  The total number of pages in the pagedResult
     */
    int getPageCount() throws RepositoryRuntimeException;

    /**
     * Returns whether the paged result represents a complete set of elements,
     * or merely one possibly spanning over multiple pages
     * @return  true if the PagedResult represents a complete set of elements
     */
	boolean isCompleteResults () throws RepositoryRuntimeException;

    /**
     * Returns the page number of the current page
     * @return  The page number of the current page
     */
    int getCurrentPageNumber() throws RepositoryRuntimeException;

    /**
     *
     * @return <code>true</code> if the page iterator has more pages when
     *         traversing the iterator towards the beginning.
     * @see #previousPage()
     */
    boolean hasPreviousPage() throws RepositoryRuntimeException;

    /**
     *
     * @return <code>true</code> if the page iterator has more pages when
     *         traversing the iterator in the forward direction.
     */
    boolean hasNextPage() throws RepositoryRuntimeException;

    /**
     *
     * @return <code>true</code> if an implementation supports getPage
     * @see #getPage(int)
     */
    boolean isGetPageSupported() throws RepositoryRuntimeException;

    /**
     *
     * @param pageNumber a page number.
     * @return <code>true</code> if an implementation has a page available
     *         for the page number supplied.
     * @throws UnsupportedOperationException if <code>isGetPageSupported()</code>
     *         returns <code>false</code>.
     */
    boolean hasPage(int pageNumber) throws RepositoryRuntimeException;

    /**
     * Moves the iterator to the previous page and then returns every element in
     * that page via the returned iterator starting at the last element.
     *
     * @return The iterator to step through the previous page.
     * @throws java.util.NoSuchElementException
     *             If there is no previous page
     * @see #hasPreviousPage()
     */
    Iterator<T> previousPage() throws NoSuchElementException,  RepositoryRuntimeException;

    /**
     * Returns the current page or if there is no current page returns the first
     * page or an empty page if there are no pages.
     *
     * @return The iterator to step through the current page or the last page
     *         accessed.
     * @throws  java.util.NoSuchElementException
     *              If there are no pages in this paged result.
     */
    Iterator<T> currentPage() throws NoSuchElementException,  RepositoryRuntimeException;

    /**
     * Moves the iterator to the next page and returns the iterator to step
     * through the next set of elements at the beginning of the next page.
     *
     * @return The iterator to step through the next page.
     * @throws java.util.NoSuchElementException
     *             If there is no next page.
     * @see     #hasNextPage()
     */
    Iterator<T> nextPage() throws NoSuchElementException,  RepositoryRuntimeException;

    /**
     * Only implement this method if {@link #isGetPageSupported()} returns true.
     * Moves the iterator to the specified page and returns the iterator to step
     * through the elements in that page.
     * <p />
     * The cursor of the iterator should be at the start of the specified page.
     * <p />
     * The behavior of this method is undefined if {@link #isGetPageSupported()}
     * returns false.
     * @param pageNumber The number of the page.
     * @return The iterator to step through that page.
     * @throws  java.util.NoSuchElementException
     *              If there is no specified page.
     */
    Iterator<T> getPage (int pageNumber);

    /**
     * This method should be called when the paged result is no longer in use.
     * It will allow the system to recover resources associated with the
     * pagedResult. This also closes any cursor that may be associated with the
     * paged result. Hence care should be taken not to use this method when the
     * pagedResult still needs to be traversed using this
     * <code>IPagedResult</code> object.
     */
    void close();

    /**
     * Resets the iterator to the first page of the paged result
     * @throws RepositoryRuntimeException
     */
    void reset () throws RepositoryRuntimeException;

    /**
     * Sets a different size for the paged result page
     * @param   size    New page size
     * @throws  IllegalArgumentException    If a negative number is supplied for pageSize
     */
    void resize(int size) throws RepositoryRuntimeException;

    /**
     * Attempts to re-sort on the specified property and in the specified
     * order.  If the underlying IPagedResult does not support sorting on
     * the supplied property, then an UnsupportedOperationException
     * will be thrown.  If the underlying IPagedResult does not
     * support sorting, then an UnsupportedOperationException will be thrown.
     * 
     * @throws UnsupportedOperationException
     * @throws RepositoryRuntimeException
     */
    void reSort (SortOrder order, String property, Locale locale) throws UnsupportedOperationException,  RepositoryRuntimeException;

    /**
     * Returns the method being used to sort the PagedResult.
     */
    SortOrder getSortOrder ();

    /**
     * Returns the property being sorted on.
     */
    String getSortProperty ();

    /**
     * Returns the Locale of the property being sorted on.
     */
    Locale getSortLocale ();

    /**
     * Attempts to re-filter on the specified property and method using
     * the specified string and locale.  If the method is CUSTOM, no
     * property, string, or local should be specified.  If the method is
     * UNFILTERED, no property, string, or locale may be specified.  For
     * any methods other than CUSTOM and UNFILTERED, a property, string,
     * and locale *must* be specified.  If the underlying IPagedResult does
     * not support filtering on the supplied property, filter method, or
     * combination, then an UnsupportedOperationException will
     * be thrown.  If the underlying IPagedResult does not support filtering,
     * then an UnsupportedOperationException will be thrown.
     * @throws UnsupportedOperationException
     * @throws IllegalArgumentException if the filter method, string, property,
     * and locale are self-inconsistent.
     * @throws RepositoryRuntimeException
     */
    void reFilter (FilterMethod method, String string, String property, Locale locale) throws UnsupportedOperationException, IllegalArgumentException, RepositoryRuntimeException;

    /**
     * Returns the FilterMethod being used to filter the PagedResult.
     */
    FilterMethod getFilterMethod () throws RepositoryRuntimeException;

    /**
     * Returns the filter string being used to filter the PagedResult, or null
     * if filtering is not being performed.
     */
    String getFilterString () throws RepositoryRuntimeException;

    /**
     * Returns the property being filtered on.
     */
    String getFilterProperty () throws RepositoryRuntimeException;

    /**
     * Returns the Locale of the property being filtered on, or null if
     * filtering is not being performed.
     */
    Locale getFilterLocale () throws RepositoryRuntimeException;

    /**
     * Gets the set of properties on which this query result supports sorting.
     * This method may return an empty Set.  If the query does not support sorting,
     * it (or the result of invoking it, anyway) should be no-op, though it need
     * not return an empty Set.
     */
    Set<String> getNativeSortableProperties() throws RepositoryRuntimeException;

    /**
     * Gets the set of FilterMethods supported by this query.  No method may
     * return null -- in the event that no filter methods are supported by
     * this query, then this method should at least return a set containing
     * the FilterMethod.UNFILTERED as its sole element.
     */
    Set<FilterMethod> getNativeFilterMethods () throws RepositoryRuntimeException;

    /**
     * Gets the set of properties on which this query result supports filtering.
     * This method may return an empty Set, and should only do so in the case
     * where the only FilterMethods supported are FilterMethod.UNFILTERED and
     * FilterMethod.CUSTOM.
     */
    Set<String> getNativeFilterableProperties() throws RepositoryRuntimeException;

    /**
     * Gets the set of properties on which this query result will support sorting.
     * If additional sortable properties are provided, this
     * method may return a set larger than the set returned by
     * getNativeSortableProperties, otherwise it will return the same
     * set.  This method will never return null.  If the query does not
     * support sorting, it (or the result of invoking it, anyway) should be
     * no-op, though it need not return an empty Set.
     */
    Set<String> getSortableProperties() throws RepositoryRuntimeException;

    /**
     * Gets the set of FilterMethods supported by this paged result.  No method
     * may return null -- in the event that no filter methods are supported by
     * this result, then this method should at least return a set containing
     * the FilterMethod.UNFILTERED as its sole element.  If additional filter
     * methods are provided, this method may return a set larger than the set
     * returned by getNativeFilterMethods, otherwise it will return the same
     * set.
     */
    Set<FilterMethod> getSupportedFilterMethods() throws RepositoryRuntimeException;

    /**
     * Gets the set of properties on which this paged result will support filtering.
     * If additional filterable properties are provided, this
     * method may return a set larger than the set returned by
     * getNativeFilterableProperties, otherwise it will return the same
     * set.  This method may return an empty Set, and should only do so in the case
     * where the only FilterMethods supported are FilterMethod.UNFILTERED and
     * FilterMethod.CUSTOM.
     */
    Set<String> getFilterableProperties() throws RepositoryRuntimeException;

    /**
     * Get the current batch loading size for this paged result.
     * <p>
     * The batch loading size is the chunk size used by the
     * underlying result iterator, when lazily loading results
     * that are not fully resolved.
     * <p>
     * The batch loading size is only advisory - underlying
     * QueryManager implementations should honor the size
     * where possible, but are not required to do so.
     * 
     * <p>A value of zero indicates that the
     *          underlying QueryManager implementation
     * should use its standard batch loading algorithm.
     *         
     *
     * @return zero or a positive integer indicating the batch loading size.
     *         
     * @throws RepositoryRuntimeException if an error occurs
     */
    int getBatchLoadingSize () throws RepositoryRuntimeException;
    
    /**
     * Set the advised batch loading size for the underlying result
     * iterator of this paged result.
     * @param batchLoadingSize zero or a positive integer indicating the batch loading
     * 		       size.  A value of zero indicates that the
     *          underlying QueryManager implementation should
     *         use its standard batch loading algorithm.
     *
     * @throws RepositoryRuntimeException if an error occurs
     */
    void setBatchLoadingSize (int batchLoadingSize) throws RepositoryRuntimeException;

}
