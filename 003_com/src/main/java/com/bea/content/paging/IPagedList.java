package com.bea.content.paging;

import com.bea.content.RepositoryRuntimeException;
import com.bea.content.paging.internal.QueryMetadata;

import java.io.Serializable;

/**
 * Interface representing a collection of objects.  Paged lists may be sortable,
 * filterable, and fully resolved.
 * <p>
 * Instances of this class implement the <code>Iterable</code> interface,
 * which enables enhanced for-loop constructs.
 *
 *
 */
@SuppressWarnings("serial")
public interface IPagedList<T> extends Iterable<T>, Serializable, ContentListKeys {

    /**
     * Returns an iterator over all of the objects in this collection.
     * The results are lazily loaded from the result set, in batches of
     * {@link #getBatchLoadingSize}.
     * @return An iterator over the objects in this collection
     */
    IPagedListIterator<T> iterator() throws RepositoryRuntimeException;
    
    /**
     * Does this list contain fully resolved results?
     * Paged lists whose size is given by {@link #nativeSize}
     * are fully resolved, i.e. {@link #fullSize} will return
     * the same value.
     * <p>
     * Otherwise, the list is 'fully resolved' if its pure
     * iterator is of the same size as {@link #fullSize}.
     * @return true if and only if this list is fully resolved.
     */
    boolean isFullyResolved () throws RepositoryRuntimeException;

    /**
     * Returns the number of objects in this paged list.
     * <p>If this list is fully resolved, the native and full sizes will coincide.
     * @return the number of objects that this list holds.
     */
    int fullSize() throws RepositoryRuntimeException;
    
    /**
     * Returns the number of objects in this paged list that can
     * be efficiently determined by the underlying database.
     * 
     * <p>If this service does not implement IFilterablePagedList and sortable, or
     * a filter other than UNFILTERED has been applied, the result is
     * the same as {@link #fullSize()}
     * 
     * <p>If this list is fully resolved, the native and full sizes will coincide.
     *
     * @return the number of objects that can be efficiently determined by the
     * underlying database.
     */
    int nativeSize () throws RepositoryRuntimeException;
    
    /**
     * Gets the size of batches used when loading this paged list.
     * <p>A value of ALL_ITEMS indicates that all list elements
     * are treated as a single batch.
     * <p>The default value is zero, indicating either a provider
     * specific batch size. or that a provided batch size hint
     * should be honoured.
     *
     * @return zero if the underlying query result provider uses
     *         a provider specific default batch loading size, or
     *         a provided batch loading size has been ignored for
     *         some other reason.
     *         
     * @return ALL_ITEMS (-1) if this list should be treated as a single
     *          batch.
     *         
     * @return Greater than zero if a specified batch loading size
     *          has been accepted.
     *
     * @throws RepositoryRuntimeException if an error occurred
     */
    int getBatchLoadingSize () throws RepositoryRuntimeException;

    /**
     * Sets the size of batches used when loading this paged list.
     * <p>A value of ALL_ITEMS indicates that all list elements
     * should be treated as a single batch.
     * <p>This setting is advisory.  Implementations and querys may
     * honour or ignore the setting.
     *
     * @param batchLoadingSize zero, or a positive integer >= 0.  The default value
     *                    zero instructs underlying query result provider implementations
     *                    to use a provider specific batch loading size.
     *                    <p><em>Caution</em>: A batch loading size of zero
     *                    may <em>not</em> be legal for all providers; if
     *                    so, then a <tt>RepositoryRuntimeException</tt> will be thrown.
     *                    
     * @throws RepositoryRuntimeException if an error occurred
     */
    void setBatchLoadingSize (int batchLoadingSize) throws RepositoryRuntimeException;

    /**
     * Gets an adapter for extracting and sorting properties
     * from the objects in the list.    
     * 
     * @throws RepositoryRuntimeException if an error occurred
     * @see IAdapter
     */
    IAdapter<T> getAdapter () throws RepositoryRuntimeException;
    
    /**
     * Gets meta-data related to the query that was used
     * to produce this paged list.
     * @return the query meta-data.
     */
    QueryMetadata getQueryMetadata ();

}
