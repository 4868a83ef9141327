package com.bea.content.paging;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.paging.internal.IItemLoader;
import com.bea.content.paging.internal.ILightweightAdapter;
import com.bea.content.paging.internal.ItemLoadingAdapter;
import com.bea.content.paging.internal.ListItemSetItemLoader;
import com.bea.content.paging.internal.PagedListImpl;

import java.util.List;

/**
 * {@link PagedListFactory} is a factory that is used to create {@link com.bea.content.paging.ISortableFilterablePagedList}
 * from a java.util.List of items that the caller wishes to filter or sort on.  When constructing
 * this type of IPagedList, the caller specifies the ContentContext under which the items are
 * filtered and sorted, the class type of the objects in the list, and finally the list of items.
 * After this method is called the user should NEVER modify the list that was passed into this
 * factory method.
 * @param <T> class of objects in paged list
 */

public class PagedListFactory<T extends Object> {

    /**
     * Builds the list in three layers: a loader over the given items, an adapter that presents
     * them as cls, and the paged list that filters and sorts them under ctx.
     */
    public ISortableFilterablePagedList<T> createPagedList(ContentContext ctx, Class<?> cls, List<T> items) throws RepositoryRuntimeException {
        IItemLoader<T> itemLoader = new ListItemSetItemLoader<T>(items);
        ILightweightAdapter<T> adapter = new ItemLoadingAdapter<T>((Class<T>) cls, itemLoader);
        try {
            return new PagedListImpl<T>(ctx, adapter);
        } catch (RepositoryException e) {
            // The checked exception from construction is wrapped so callers only handle the
            // unchecked RepositoryRuntimeException.
            throw new RepositoryRuntimeException(e);
        }
    }
}
