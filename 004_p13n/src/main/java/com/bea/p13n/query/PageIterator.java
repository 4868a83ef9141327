package com.bea.p13n.query;

import java.io.Serializable;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An Iterator that iterates over a set of data in units of pages. Not all
 * implementations will implement all the methods of PageIterator.
 * Applications that use such Iterators must ensure that they
 * use the Iterator semantics as intended (e.g. close it.)
 * <p>
 * In general, pages are numbered consecutively starting at 0 (zero). Some
 * implementations may not support random access to pages; see isGetPageSupported()
 * and getPage(page) for details.
 */
public interface PageIterator extends Iterator, Serializable
{
    /**
     * This is a special constant we use for getPageCount when there is no way
     * to calculate it.
     */
    public static final int PAGE_COUNT_UNKNOWN = -1;

    /**
     * Return the page size in this iteration.
     */
    public int getPageSize();
    
    /**
     * Change the size of a page for an iteration. The first call to getCurrentPage,
     * nextPage, or previousPage should return a page using the new size. Note
     * that the semantics of getPage are deliberately not 'getNthPage'.
     * 
     * @param nPageSize the new page size
     */
    public void resetPageSize(int nPageSize);
    
    /**
     * Re-sort the iteration according to the given criteria.
     * @exception UnsupportedOperationException if sorting is not supported.
     */
    public void reSort(SortCriteria criteria)
    throws UnsupportedOperationException;
    
    /**
     * Get the total number of pages or PAGE_COUNT_UNKNOWN if unknown.
     * @return the total number of pages or PAGE_COUNT_UNKNOWN if unknown.
     * The total number of pages may not be known until the collection is 
     * traversed to its end.
     */
    public int getPageCount();
    
    /**
     * Return the current page number (0 based).
     */
    public int getPageNumber();
    
    /**
     * Return true iff the iterator has more pages.
     */
    public boolean hasNextPage();
    
    /**
     * Return true iff the iterator has more pages.
     */
    public boolean hasNext();
    
    /**
     * Advance to the next page.
     * 
     * @return Iterator representing the page contents.
     * @exception java.util.NoSuchElementException if there is no next page.
     */
    public Iterator nextPage()
    throws NoSuchElementException;
    
    /**
     * Advance to the next page.
     *
     * @return Iterator representing the page contents.
     * @exception java.util.NoSuchElementException if there is no next page.
     */
    public Object next()
    throws NoSuchElementException;

    /**
     * Return true iff the iterator has a previous page.
     */
    public boolean hasPreviousPage();

    /**
     * Go to the previous page.
     *
     * @return Iterator representing the page contents.
     * @exception java.util.NoSuchElementException if there is no previous page.
     */
    public Iterator previousPage()
    throws NoSuchElementException;
 
    /**
     * Return true if this iterator allows random access to a page directly.
     */
    public boolean isGetPageSupported();
    
    /**
     * Return true if this iterator has nth page. True if hasPage(nth page exists) AND
     * isGetPageSupported().
     */
    public boolean hasPage(int nth);

    /**
     * Return an Iterator containing the specified page.
     * 
     * @return Iterator representing the page contents.
     * @exception IndexOutOfBoundsException if hasPage(pageNumber) is false.
     * @exception java.lang.UnsupportedOperationException if isGetPageSupported() false.
     */
    public Iterator getPage(int nth)
    throws IndexOutOfBoundsException, UnsupportedOperationException;    
    
    /**
     * Returns true iff the collection represented by the PageIterator 
     * does not change during the iteration. The PageIterator
     * may provide the same data even if the collection changes,
     * or if the same data is not guaranteed, it returns false
     * indeterminately.
     */
    public boolean isCompleteResults();
    
    /**
     * Free any held resources. Once it has been called the iterator can no
     * longer be used. An Iterator should be closed in the event that the
     * client is not going to finish traversing the collection.
     */
    public void close();
    
    /**
     * Optional operation.
     * @exception UnsupportedOperationException if removal is not supported.
     */
    public void remove()
    throws UnsupportedOperationException;    
}
