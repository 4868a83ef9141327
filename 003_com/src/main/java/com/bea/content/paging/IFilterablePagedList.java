package com.bea.content.paging;

import com.bea.content.RepositoryRuntimeException;
import com.bea.p13n.pagination.FilterMethod;

import java.util.Locale;
import java.util.Set;

/**
 * The native sets describe what the underlying list can filter by itself. The "All" sets may add
 * methods and properties from IPropertyTypeFilter and IPropertyProvider services, so they contain
 * the native sets. Re-filtering with a method other than UNFILTERED or CUSTOM needs a property, a
 * string and a locale.
 */
@SuppressWarnings("serial")
public interface IFilterablePagedList<T> extends IPagedList<T> {

    /**
     * Gets the set of properties on which this paged list will support filtering.
     * If this service implemented IPropertyProvider, this
     * method may return a set larger than the set returned by
     * getNativeFilterableProperties, otherwise it will return the same
     * set.  This method may return an empty Set, and should only do so in the case
     * where the only FilterMethods supported are FilterMethod.UNFILTERED and
     * FilterMethod.CUSTOM
	 * @throws RepositoryRuntimeException
     */
    Set<String> getAllFilterableProperties() throws RepositoryRuntimeException;

    /**
     * Gets the set of properties on which this paged list supports filtering.
     * This method may return an empty Set.  If the query does not
     * support filtering, it (or the result of invoking it, anyway) should be
     * no-op, though it need not return an empty Set.
	 * @throws RepositoryRuntimeException
     */
    Set<String> getNativeFilterableProperties() throws RepositoryRuntimeException;

    /**
     * Gets the set of FilterMethods supported by this paged list.  No method
     * may return null -- in the event that no filter methods are supported by
     * this result, then this method should at least return a set containing
     * the FilterMethod.UNFILTERED as its sole element.  If this service implements
     * IPropertyTypeFilter, this method may return a set larger than the set
     * returned by getNativeFilterMethods, otherwise it will return the same
     * set.
	 * @throws RepositoryRuntimeException
     */
    Set<FilterMethod> getAllFilterMethods() throws RepositoryRuntimeException;

    /**
     * Gets the set of FilterMethods natively supported by this paged list.  No method
     * may return null -- in the event that no filter methods are supported by
     * this result, then this method should at least return a set containing
     * the FilterMethod.UNFILTERED as its sole element.
	 * @throws RepositoryRuntimeException
     */
    Set<FilterMethod> getNativeFilterMethods() throws RepositoryRuntimeException;

    /**
     * Returns the property being filtered on, or null if
     * filtering is not being performed.
	 * @throws RepositoryRuntimeException
     */
    String getCurrentFilterProperty() throws RepositoryRuntimeException;

    /**
     * Returns the FilterMethod being used to filter the PagedResult, or null
     * if filtering is not being performed.
	 * @throws RepositoryRuntimeException
     */
    FilterMethod getCurrentFilterMethod() throws RepositoryRuntimeException;

    /**
     * Returns the filter string being used to filter the PagedResult, or null
     * if filtering is not being performed.
	 * @throws RepositoryRuntimeException
     */
    String getCurrentFilterString() throws RepositoryRuntimeException;

    /**
     * Returns the Locale of the property being filtered on, or null if
     * filtering is not being performed.
     * 
     * <p>Implementations will return a non-null Locale only if
     * the filter method is one of 
     *   CONTAINS, ENDS_WITH, or STARTS_WITH.  
     * 
	 * @throws RepositoryRuntimeException
     */
    Locale getCurrentFilterLocale() throws RepositoryRuntimeException;

    /**
     * Attempts to re-filter on the specified property and method using
     * the specified string and locale.  If the method is CUSTOM, no
     * property, string, or locale should be specified.  If the method is
     * UNFILTERED, no property, string, or local may be specified.  For
     * any methods other than CUSTOM and UNFILTERED, a property, string,
     * <strong>and locale</strong> <em>must</em> be specified.  If the underlying
     * IPagedList does not support filtering on the supplied property, filter
     * method, or combination, then an UnsupportedOperationException will
     * be thrown.
	 * @throws UnsupportedOperationException
	 * @throws IllegalArgumentException
	 * @throws RepositoryRuntimeException
     */
    void reFilter (FilterMethod method, String string, String property, Locale locale) throws UnsupportedOperationException,  IllegalArgumentException, RepositoryRuntimeException;

}
