package com.bea.content.paging;

import com.bea.content.RepositoryRuntimeException;
import com.bea.p13n.pagination.SortOrder;

import java.util.Locale;
import java.util.Set;

/**
 * Extends the basic IPagedList to provide sorting support.
 *
 * <br /><br />
 *
 * In order to sort IPagedList results, four basic operations are needed.  The ability to
 * discover what attributes can be sorted on {@link #getAllSortableProperties()}.  A
 * a method of obtaining the current property on which the PagedList is sorted on {@link #getCurrentSortProperty()}
 * as well as the current sort order information {@link #getCurrentSortOrder()}.  Additionally
 * the ability to sort the list in a particular way {@link #reSort(SortOrder,String,Locale)}.
 *
 * <br /><br />
 *
 * In order to allow users the ability to sort this list, there are few things we need to define.
 * The first is a datatype that holds the order(ACSENDING,DESCENDING) so that it can be passed
 * around through servletRequest and servletParams.  This datatype is {@link SortOrder}
 * The next necessary part is to define a sort criteria, so that users know what properties of
 * the items are available to sort on.  For this we will use Strings.
 *
 */

public interface ISortablePagedList<T> extends IPagedList<T> {

	/**
	 * Retrieves the set of all attributes on which we can sort on via the reSort(...) methods
	 * @return Set of sortable attributes
	 */
	Set<String> getAllSortableProperties() throws RepositoryRuntimeException;



    /**
	 * Retrieves the set of all attributes on which we can sort on via the reSort(...) methods
	 * using the repository's native facilities. Depending on the underlying native facilities,
     * when using this function, the ISortablePagedList can be returned to the client much
     * faster than using the getAllSortableProperties() method which attempts to sort on AttrGroup
     * and Metatdata attributes.
	 * @return Set of sortable attributes
	 */
	Set<String> getNativeSortableProperties() throws RepositoryRuntimeException;

    /**
	 * Gets the sort order used to sort this list.
	 * @return sort order. For example, if sorted in ascending order, returns SortOrder.ASCENDING.
	 */
	SortOrder getCurrentSortOrder() throws RepositoryRuntimeException;

	/**
	 * Gets the property used to sort this list.
	 * @return string. For example, if sorted on the name field, returns "name"
	 */
    String getCurrentSortProperty() throws RepositoryRuntimeException;

	/**
	 * Gets the locale used to sort this list.
	 * @return locale. For example, if sorted in using the Locale English(US) returns Locale.US
	 */
    Locale getCurrentSortLocale() throws RepositoryRuntimeException;

	/**
	 * When a user wants to re-sort this list, they will call this method.
	 * @param order           order for sort. For example, ascending
	 * @param sortProperty       property to sort on.  This should have matched from a call to getAllSortableProperties()
	 * @param sortLocale      locale to sort in.  In some situations the sort locale can be ignored by
	 *                               underlying IItemLoader and IItemFilter so for non-textual sorts, it is ok to
	 *                               pass in null.
	 * @throws UnsupportedOperationException if an underlying IItemLoader or IItemFilter does not support
	 *                                          sorting, this exception is thrown.
	 * @throws IllegalArgumentException if sortProperty is not found in our
	 *                                          current IItemLoader and IItemFilters.
	 * @throws IllegalArgumentException if the value passsed in is not supported by one of our
	 *                                  IItemLoader or IItemFilters
	 */
    void reSort(SortOrder order, String sortProperty, Locale sortLocale) throws UnsupportedOperationException, IllegalArgumentException, RepositoryRuntimeException;
}
