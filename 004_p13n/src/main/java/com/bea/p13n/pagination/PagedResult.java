package com.bea.p13n.pagination;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Results handed out a page at a time. Pages are numbered from 0; before the first nextPage there
 * is no current page.
 */
public interface PagedResult<T> {
    int getPageSize();

    /** The number of pages of the whole result. */
    int getPageCount();

    /** The number of the page last handed out, -1 before the first. */
    int getCurrentPageNumber();

    /** False when the result was cut at its maximum size. */
    boolean isCompleteResults();

    boolean hasNextPage();

    boolean hasPreviousPage();

    boolean isGetPageSupported();

    boolean hasPage(int pageNumber);

    Iterator<T> nextPage() throws NoSuchElementException;

    Iterator<T> previousPage() throws NoSuchElementException;

    Iterator<T> currentPage() throws NoSuchElementException;

    Iterator<T> getPage(int pageNumber);

    void close();
}
