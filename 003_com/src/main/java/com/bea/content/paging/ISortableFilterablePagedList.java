/*
 * Combines the sortable and filterable paged-list contracts into one type with no members of its
 * own.
 */
package com.bea.content.paging;

@SuppressWarnings("serial")
public interface ISortableFilterablePagedList<T> extends ISortablePagedList<T>, IFilterablePagedList<T> {

}
