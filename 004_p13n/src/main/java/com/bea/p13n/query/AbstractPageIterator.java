package com.bea.p13n.query;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Common logic for a PageIterator that iterates over a set of data in units of
 * pages. This is a convenience class; PageIterator's can instead just implement
 * the interface.
 * <p>
 * In general, pages are numbered consecutively starting at 0 (zero). Some
 * implementations may not support random access to pages; see isGetPageSupported()
 * and getPage(page) for details. A subclass must implement methods to set a new
 * current page, and get the current page. 
 */
public abstract class AbstractPageIterator implements PageIterator
{
    /**
     * -1 means positioned before the first page, so the first nextPage returns page 0.
     */
    private int pageNumber = -1;
    private int pageSize;
 
    protected AbstractPageIterator(int initialPageSize)
    {
        // Page size is stored as given, with no range check.
        pageSize = initialPageSize;
    }
  
    /**
     * Set the page number for the current page
     * @param page the new page
     */
    protected void setPageNumber(int page)
    {
        pageNumber = page;
    }
 
    /**
     * Get the current page.
     */
    abstract protected Iterator getCurrentPage();
 
    /**
     * Re-sort the iteration according to the given criteria.
     */
    public abstract void reSort(SortCriteria criteria)
         throws UnsupportedOperationException;
 
    /**
     * Return the total number of pages or -1 if unknown. The total number of pages
     * may not be known until the collection is traversed to its end.
     */
    abstract public int getPageCount();
 
    /**
     * Free any held resources. Does nothing by default.
     */
    public void close()
    {
    }
 
    /**
     * Return the access page size in this iteration.
     */
    public int getPageSize()
    {
        return pageSize;
    }
 
    /**
     * Change the size of a page for an iteration. The first call to getCurrentPage,
     * nextPage, or previousPage should return a page using the new size. Note
     * that the semantics of getPage are deliberately not 'getNthPage'.
     *
     * @param pageSize the new page size
     */
    public void resetPageSize(int pageSize)
    {
        this.pageSize = pageSize;
        // Goes back to before the first page, so the next nextPage starts again at page 0 with the
        // new size.
        setPageNumber(-1);
    }
 
    /**
     * Return the current page number.
     */
    public int getPageNumber()
    {
        return pageNumber;
    }
 
    /**
     * Return true iff the iterator has more pages,
     */
    public boolean hasNextPage()
    {
        // Example: with 3 pages, page 2 gives 2 < 2, which is false. With an unknown count
        // (PAGE_COUNT_UNKNOWN) another page is assumed.
        return getPageCount() == PAGE_COUNT_UNKNOWN || getPageNumber() < getPageCount() - 1;
    }
 
    /**
     * Return true iff the iterator has more pages. This method is provided to
     * provide a simple iterator interface.
     */
    public boolean hasNext()
    {
        // We make this map straight over to paged semantics.
        return hasNextPage();
    }
 
    /**
     * Advance to the next page.
     *
     * @return Iterator representing the page contents.
     * @exception java.util.NoSuchElementException if there is no next page.
     */
    public Iterator nextPage()
         throws NoSuchElementException
    {
        if (hasNextPage())
        {
            // The number is advanced first so that getCurrentPage reads the new position.
            setPageNumber(getPageNumber() + 1);
            return getCurrentPage();
        }
        else
        {
            throw new NoSuchElementException("no next page");
        }
    }
 
    /**
     * Advance to the next page. This method is provided to provide a simple
     * iterator interface.
     *
     * @return Object representing the page contents.
     * @exception java.util.NoSuchElementException if there is no next page.
     */
    public Object next()
    {
        // We make this map straight over to paged semantics.
        return nextPage();
    }
 
    /**
     * Return true iff the iterator has a previous page.
     */
    public boolean hasPreviousPage()
    {
        // Neither page 0 nor the -1 starting position has a previous page.
        return getPageNumber() > 0;
    }
 
    /**
     * Go to the previous page.
     *
     * @return Iterator representing the page contents.
     * @exception java.util.NoSuchElementException if there is no previous page.
     */
    public Iterator previousPage()
         throws NoSuchElementException
    {
        if (hasPreviousPage())
        {
            setPageNumber(getPageNumber() - 1);
            return getCurrentPage();
        }
        else
        {
            throw new NoSuchElementException("no previous page");
        }
    }
 
    /**
     * Return true if this iterator allows random access to a page directly.
     * A return value of true does <b> not </b> mean that random positioning
     * pays off.
     */
    public boolean isGetPageSupported()
    {
        // Subclasses without random page access override this to return false.
        return true;
    }
 
    /**
     * Return true if this iterator has nth page. True if hasPage(nth page exists) AND
     * isGetPageSupported().
     */
    public boolean hasPage(int nth)
    {
        // An unknown page count (-1) makes this false for every nth.
        return isGetPageSupported() && nth >= 0 && nth < getPageCount();
    }
 
    /**
     * Return an Iterator containing the specified page.
     *
     * @return Iterator representing the page contents.
     * @exception IndexOutOfBoundsException if hasPage(pageNumber) is false.
     */
    public Iterator getPage(int nth)
         throws IndexOutOfBoundsException
    {
        if (hasPage(nth))
        {
            // Sets an absolute position, so a later nextPage continues from nth + 1.
            setPageNumber(nth);
            return getCurrentPage();
        }
        else
        {
            throw new IndexOutOfBoundsException("Page " + nth);
        }
    }
 
    /**
     * Returns true iff the collection represented by the PageIterator
     * does not change during the iteration. The PageIterator
     * may provide the same data even if the collection changes,
     * or if the same data is not guaranteed, it returns false
     * indeterminately.
     */
    public boolean isCompleteResults()
    {
        return true;
    }
 
    /**
     * Remove the current page.
     *
     * @exception UnsupportedOperationException
     */
    public void remove()
    {
        // Removal is never supported at this level.
        throw new UnsupportedOperationException();
    }
}
