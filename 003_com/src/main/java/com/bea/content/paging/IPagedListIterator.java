package com.bea.content.paging;

import com.bea.content.RepositoryRuntimeException;

import java.io.Serializable;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Forward and (optionally) backward iterator with the following additional
 * characteristics.
 * <ol>
 * <li>May represent the full result set or a 'page' i.e any subset of contiguous
 * results from the result set.</li>
 * <li>May represent a sorted and/or filtered result set</li>
 * <li>Both next(), and previous() methods throw RepositoryRuntimeException in
 * addition to the normal NoSuchElementException</li>
 * <li>Supports backward traversal, where previous() is supported by index
 * manipulation.</li>
 * <li>Index manipulation is performed relative to the the index of the iterator
 * if it is currently traversing the corresponding 'full'result set. In other
 * words if page traversal is being performed, the index is relative to the
 * start of the page.</li>
 * <li>Iterator maintains previous window of results upto the size of the query
 * hint (hint aside, atleast result size of one). Backward traversal is
 * supported while within this window.</li>
 * </ol>
 * If any or all of the above characteristics is a requirement, then supporting
 * nesting of queries will be an alternative. However in the absence of the above
 * characteristics, such nesting won't be easy.
 * <p/>
 * All methods may throw Repository runtime exception irrespective of the cause
 * of the error.
 *
 */
@SuppressWarnings("serial")
public interface IPagedListIterator<T> extends ListIterator<T>, Serializable {

    /**
     * Returns <code>true</code> if the iteration has more elements. (In other
     * words, returns <code>true</code> if
     * <code>next()<code/> would return an element rather than
     * throwing an exception.)
     *
     * @return <code>true</code> if the iterator has more elements.
     */
    boolean hasNext() throws RepositoryRuntimeException;

    /**
     * Returns the next element in the iteration. Calling this method repeatedly
     * until <code>{@link #hasNext()}</code> returns false will return each
     * element in the underlying collection exactly once.
     *
     * @return the next element in the iteration.
     * @throws NoSuchElementException iteration has no more elements.
     */
    T next() throws RepositoryRuntimeException, NoSuchElementException;

    /**
     * Returns the index within the result set of the objected returned
     * by the next call to <code>next()</code>.
     * If the paged result is filtered or sorted, the index
     * is relative to the set of objects matching the filter or
     * sort, and <em>not</em> to the index of the object in the
     * iteration.
     * <p>If <code>hasNext()</code> returns <code>false</code>
     * the index is undefined.
     * @return the index of the element that would be returned by a
     * subsequent call to <code>next</code>. (Returns list size if the list
     * iterator is at the end of the list.)
     */
    int nextIndex() throws RepositoryRuntimeException;    

    /**
     * Returns <code>true</code> if this list iterator has more elements when
     * traversing the list in the reverse direction. (In other words, returns
     * <code>true</code> if <code>previous<code/> would
     * return an element rather than throwing an exception.)
     *
     * @return <code>true</code> if the list iterator has more elements when
     * traversing the list in the reverse direction.
     */
    boolean hasPrevious() throws RepositoryRuntimeException;

    /**
     * Returns the previous element in the list. This method may be called
     * repeatedly to iterate through the list backwards, or intermixed with
     * calls to <code>next</code> to go back and forth. (Note that alternating
     * calls to <code>next</code> and <code>previous</code> will return the same
     * element repeatedly.)
     *
     * @return the previous element in the list.
     * @throws java.util.NoSuchElementException if the iteration has no previous
     * element (i.e <code>hasPrevious()</code> returns <code>false</code>)
     * @throws RepositoryRuntimeException if the iterator trys to traverse
     * back more than allowed by the underlying query hint or a minimum
     * internal window of one result object.
     */
    T previous() throws RepositoryRuntimeException, NoSuchElementException;

    /**
     * Returns the index within the result set of the objected returned
     * by the next call to <code>previous()</code>.
     * If the paged result is filtered or sorted, the index
     * is relative to the set of objects matching the filter or
     * sort, and <em>not</em> to the index of the object in the
     * iteration.
     * <p>If <code>hasPrevious()</code> returns <code>false</code>
     * the index is undefined.
     *
     * @return the index of the element that would be returned by a
     * subsequent call to <code>preious()</code>. (Returns -1 if the list iterator
     * is at the beginning of the list.)
     * @throws RepositoryRuntimeException if an underlying Repository exception happens
     */
    int previousIndex() throws RepositoryRuntimeException;

    /**
     * Returns the iterator to it's original state.
     *
     * @throws RepositoryRuntimeException if the iteration is
     * unclosed or underlying error on the underlying repository.
     */
    void reset() throws RepositoryRuntimeException;

    /**
     * Removes from the underlying collection the last element returned by the
     * iterator (optional operation). This method can be called only once per
     * call to <code>next</code>. The behavior of an iterator is unspecified if
     * the underlying collection is modified while the iteration is in progress
     * in any way other than by calling this method.
     *
     * @throws java.lang.UnsupportedOperationException if the <code>remove</code>
     *                                   operation is not supported by this iterator.
     */
    void remove() throws UnsupportedOperationException;

    /**
     * Replaces the last element returned by <code>next</code> or <code>previous</code>
     * with the specified element (optional operation). This call can be made
     * only if neither <code>ListIterator.remove</code> nor <code>ListIterator.add</code>
     * have been called after the last call to <code>next<code> or
     * <code>previous</code>.
     *
     * @param o the element with which to replace the last element returned by
     * 			<code>next</code> or <code>previous</code>.
     * 
     * @throws java.lang.UnsupportedOperationException if the <code>set</code>
     *         operation is not supported by this ListIterator.
     */
    void set(T o) throws UnsupportedOperationException;

    /**
     * Inserts the specified element into the list (optional operation).
     * The element is inserted immediately before the next element
     * that would be returned by <code>next</code>, if any, and after
     * the next element that would be returned by <code>previous</code>, if any.
     * (If the list contains no elements, the new element becomes the sole
     * element on the list.) The new element is inserted before the implicit
     * cursor: a subsequent call to <code>next</code> would be unaffected, and
     * a subsequent call to <code>previous</code> would return the new element.
     * (This call increases by one the value that would be returned by a call to
     * <code>nextIndex</code> or <code>previousIndex</code>.)
     *
     * @param o the element to insert.
     * @throws UnsupportedOperationException if the <code>add</code> method is
     * not supported by this list iterator.
     */
    void add(T o) throws UnsupportedOperationException;
}
