/*
 * Serves paged, filtered and sorted lists of beans of type T from an item loader. The constructor
 * picks a query processor by the loader's kind, and each fetch is first validated and then either
 * sliced out of a cached initial batch or handed to that processor after its criteria are set.
 * `initialize` fills the batch cache and `reset` empties it. A request whose metadata or range the
 * cache cannot serve also empties it. Property and filter-method discovery merges what
 * `TypeInspector` finds through the custom registry with the processor's native sets, which are
 * cached on first use.
 */
package com.bea.content.paging.internal;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.manager.i18n.PagingExceptionTextFormatter;
import com.bea.content.paging.ContentListKeys;
import com.bea.content.paging.FilterCriteria;
import com.bea.content.paging.IObjectFilter;
import com.bea.content.paging.IObjectSorter;
import com.bea.content.paging.IPropertyFilter;
import com.bea.content.paging.IPropertyProvider;
import com.bea.content.paging.IPropertySorter;
import com.bea.content.paging.IPropertyTypeFilter;
import com.bea.content.paging.IPropertyTypeSorter;
import com.bea.content.paging.SortCriteria;
import com.bea.p13n.pagination.FilterMethod;
import com.bea.p13n.util.debug.Debug;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The batch fields are transient, so an adapter that has been deserialized starts with a null
 * `initialBatch` and sends every fetch to the query processor until `initialize` runs again.
 */
public final class ItemLoadingAdapter<T>
    implements ILightweightAdapter<T>, Serializable {

    private static final long serialVersionUID = 9238237613L;

    private static final Debug DEBUG 
        = Debug.getInstance(ItemLoadingAdapter.class);

    private static final PagingExceptionTextFormatter textFormatter 
        = new PagingExceptionTextFormatter();

    private Class<T> beanType;
    private IQueryProcessor<T> queryProcessor;
    /**
     * Created anew by `setFields`; the same registry is passed to every processor fetch and size
     * call and is the source of the custom providers, sorters and filters used in property
     * discovery.
     */
    private CustomImplRegistry implRegistry;
    /**
     * Null until the matching getter is first called, then reused; unlike the batch fields these
     * are not transient.
     */
    private Set<String> nativeFilterableProperties;
    private Set<String> nativeSortableProperties;
    private IItemLoader<T> itemLoader;

    // The following fields maintain the initial batch.
    private transient QueryResult<T> initialBatch;
    /**
     * Holds what `queryMeta.copy()` returned at `initialize`; later requests are matched against
     * it with `equals`.
     */
    private transient QueryMetadata initialBatchQueryMetadata;
    private transient int initialBatchStartPos;
    private transient int initialBatchNumItems;
    private transient int initialBatchMaxItemsSize;

    /**
     * Both constructor branches go through here, so every instance gets its own
     * `CustomImplRegistry`.
     */
    private void setFields(Class<T> beanType, 
                           IQueryProcessor<T> queryProcessor,
                           IItemLoader<T> itemLoader) {
        this.beanType = beanType;
        implRegistry = new CustomImplRegistry();
        this.queryProcessor = queryProcessor;
        this.itemLoader = itemLoader;
    }

    /**
     * `Q` is used only to type the unchecked cast for direct-access loaders. Those get a
     * `DirectAccessQueryProcessor`, and any other loader gets an `ItemSetQueryProcessor`.
     */
    public <Q> ItemLoadingAdapter(Class<T> beanType, IItemLoader<T> itemLoader) {
        if (DEBUG.ON)
            DEBUG.out("ILA ctor called, beanType=" + beanType 
                      + ", itemLoader=" + itemLoader);

        if (itemLoader instanceof IDirectAccessItemLoader) {
            IDirectAccessItemLoader<T, Q> directAccessItemLoader 
                = (IDirectAccessItemLoader<T, Q>)itemLoader;
            setFields(beanType, 
                      new DirectAccessQueryProcessor<T, Q>(beanType,
                                                           directAccessItemLoader),
                      itemLoader);
        } else {
            setFields(beanType, 
                      new ItemSetQueryProcessor<T>(beanType, itemLoader),
                      itemLoader);
        }
    }

    @Override
    public IItemLoader<T> getItemLoader() {
        return itemLoader;
    }

    /**
     * The fetch runs before any field is assigned, so it goes through `fetchItemsImpl` with the
     * old cache still in place. If the fetch throws, none of the fields below are updated, though
     * the old batch may already have been cleared there.
     */
    @Override
    public void initialize(QueryMetadata queryMeta, 
                           int startPos, int numItems, 
                           int maxItemsSize) throws RepositoryException {

        this.initialBatch = fetchItems(queryMeta, startPos, numItems, maxItemsSize);
        this.initialBatchQueryMetadata = queryMeta.copy();
        this.initialBatchStartPos = startPos;
        this.initialBatchNumItems = numItems;
        this.initialBatchMaxItemsSize = maxItemsSize;
    }

    /**
     * Only the batch cache is dropped; the cached native property sets stay.
     */
    @Override
    public void reset() throws RepositoryException {
        clearBatchState();
    }

    private void clearBatchState() {
        this.initialBatch = null;
        this.initialBatchQueryMetadata = null;
        this.initialBatchStartPos = 0;
        this.initialBatchNumItems = 0;
        this.initialBatchMaxItemsSize = 0;
    }

    @Override
    public QueryResult<T> fetchItems(QueryMetadata queryMetadata, int startPos, 
                                     int numItems, int maxItemsSize) 
        throws RepositoryException {

        if (DEBUG.ON)
            DEBUG.out("ILA.fetchItems called, queryMetadata=" + queryMetadata
                      + ", startPos=" + startPos + ", numItems=" + numItems
                      + ", maxItemsSize=" + maxItemsSize);

        return fetchItemsImpl(queryMetadata, startPos, numItems, maxItemsSize);
    }

    @Override
    public QueryResult<T> fetchAllItems(QueryMetadata queryMetadata, 
                                        int maxItemsSize) throws RepositoryException {
        if (DEBUG.ON)
            DEBUG.out("ILA.fetchAllItems called, queryMetadata=" + queryMetadata
                      + ", maxItemsSize=" + maxItemsSize);

        // A full fetch is a fetch from position 0 with `ALL_ITEMS`, so it shares validation and
        // the cache path with paged fetches.
        return fetchItemsImpl(queryMetadata, 0, ContentListKeys.ALL_ITEMS, maxItemsSize);
    }

    /**
     * Tries the cached initial batch first and falls back to the query processor. Validation runs
     * before the cache check, so bad arguments are rejected even when a cached batch would match.
     */
    private QueryResult<T> fetchItemsImpl(QueryMetadata queryMetadata, 
                                          int startPos, int numItems,
                                          int maxItemsSize)
        throws RepositoryException {

        if (DEBUG.ON)
            DEBUG.out("ILA.fetchItemsImpl called, queryMetadata=" + queryMetadata
                      + ", startPos=" + startPos + ", numItems=" + numItems
                      + ", maxItemsSize=" + maxItemsSize);

        validateQueryMetadata(queryMetadata);
        validateStartPos(startPos);
        validateNumItems(numItems);
        validateMaxItemsSize(maxItemsSize);

        // An exact match on metadata, start, count and size limit returns the cached `QueryResult`
        // object itself.
        if (initialBatch != null) {
            if (queryMetadata.equals(initialBatchQueryMetadata)) {
                if (startPos == initialBatchStartPos
                    && numItems == initialBatchNumItems
                    && maxItemsSize == initialBatchMaxItemsSize) {
                    return initialBatch;
                }
                // The cached batch already holds every item, so any slice of it can be answered
                // without a new query.
                if (initialBatchNumItems == ContentListKeys.ALL_ITEMS) {
                    // A full request against a full batch returns all cached items with both
                    // neighbour flags false.
                    if (numItems == ContentListKeys.ALL_ITEMS) {
                        boolean hasPreviousItem = false;
                        boolean hasNextItem = false;
                        return new QueryResult<T>(initialBatch.getItems(), 
                                                  hasPreviousItem,
                                                  hasNextItem);
                    }
                    // If an initial batch was set that fetched ALL_ITEMS, then we 
                    // don't have to fetch more items again.
                    List<T> batchItems = initialBatch.getItems();

                    // A start of 0 is the only case with no previous item; any larger start sets
                    // the flag.
                    boolean hasPreviousItem = (startPos != 0);

                    // With a 10-item batch, start 4 and count 3, the last selected position is 6,
                    // and since 6 < 9 `hasNextItem` is true.
                    int lastSelectedItemPos = startPos + numItems - 1;
                    // Since ALL_ITEMS were originally fetched, whatever part of 
                    // the batch we return to the caller has to use the position 
                    // of the last item in the full batch to determine whether 
                    // there are more items after the last selected one.
                    boolean hasNextItem = (lastSelectedItemPos < batchItems.size() - 1);

                    // In the same case `toIndex` is min(7, 10) = 7. With `maxItemsSize` 5 it drops
                    // to 5, leaving one item, while `hasNextItem` still follows the batch size.
                    int toIndex = Math.min(startPos + numItems, batchItems.size());
                    if (maxItemsSize != ContentListKeys.ALL_ITEMS) {
                        toIndex = Math.min(toIndex, maxItemsSize);
                    }
                    // Clamping the start to `toIndex` stops `subList` from throwing past the end:
                    // with start 12 on 10 items the call is `subList(10, 10)`, which is empty.
                    List<T> selectedItems = batchItems.subList(Math.min(startPos, toIndex), toIndex);
                    return new QueryResult<T>(selectedItems,
                                              hasPreviousItem, hasNextItem);
                }
                // The requested range must fall inside the range asked for at `initialize`. For
                // example, an initial start 10 and count 20 covers 10..29, so a request for start
                // 15 and count 5 (15..19) qualifies. The test uses the requested count, not the
                // batch's actual size; the `min` calls below absorb a shorter batch.
                if (numItems != ContentListKeys.ALL_ITEMS
                    && startPos >= initialBatchStartPos
                    && (startPos + numItems - 1 <= 
                        initialBatchStartPos + initialBatchNumItems - 1)) {
                    // The initial batch contains the set of items that
                    // will satisfy this request.
                    List<T> batchItems = initialBatch.getItems();

                    boolean hasPreviousItem = 
                        (startPos != 0);

                    // Converts the absolute start to an index in the batch. In the example above
                    // the offset is 15 - 10 = 5, and the last selected index is 9.
                    int offset = startPos - initialBatchStartPos;
                    int lastSelectedItemPos = offset + numItems - 1;
                    // Inside the batch the answer is known; when the slice reaches the batch end,
                    // the cached result's own `hasNextItem` decides.
                    boolean hasNextItem = 
                        (lastSelectedItemPos < batchItems.size() - 1) ? 
                        true : initialBatch.hasNextItem();

                    // In the example `toIndex` is min(10, 20) = 10.
                    int toIndex = Math.min(offset + numItems, batchItems.size());
                    if (maxItemsSize != ContentListKeys.ALL_ITEMS) {
                        // `maxItemsSize` caps absolute positions, so it is shifted by the batch
                        // start. With `maxItemsSize` 12, the cap is 12 - 10 = 2, giving `toIndex`
                        // 2 and an empty `subList(2, 2)`. `max(0, ...)` keeps the index from going
                        // negative when the cap lies before the batch.
                        toIndex = Math.max(0, Math.min(toIndex, maxItemsSize - initialBatchStartPos));
                    }
                    List<T> selectedItems = batchItems.subList(Math.min(offset, toIndex), toIndex);
                    return new QueryResult<T>(selectedItems,
                                              hasPreviousItem, hasNextItem);
                }
            } 
            // Reached when the metadata differs or the range is not covered, so the stale batch is
            // not consulted again.
            clearBatchState();
        }

        // At this point, either there was no initial batch from which to
        // fetch items or the request is not satisfiable by the initial
        // batch that was set.
        ContentContext contentContext = queryMetadata.getContentContext();
        FilterCriteria filterCriteria = queryMetadata.getFilterCriteria();
        SortCriteria sortCriteria = queryMetadata.getSortCriteria();

        // Set the state of this query processor before actually
        // running the query.
        queryProcessor.setCriteria(contentContext, sortCriteria, 
                                   filterCriteria, maxItemsSize);
        // The processor also receives the registry so custom filters and sorters can take part in
        // the query.
        return queryProcessor.fetchItems(contentContext, 
                                         sortCriteria, 
                                         filterCriteria,
                                         implRegistry,
                                         startPos, numItems, 
                                         maxItemsSize);
    }

    /**
     * Never uses the batch cache and skips the validators, so null criteria go straight to the
     * processor.
     */
    @Override
    public int fullSize(QueryMetadata queryMetadata, int maxItemsSize)
        throws RepositoryException {
        if (DEBUG.ON)
            DEBUG.out("ILA.fullSize called, queryMetadata=" + queryMetadata);

        ContentContext contentContext = queryMetadata.getContentContext();
        FilterCriteria filterCriteria = queryMetadata.getFilterCriteria();
        SortCriteria sortCriteria = queryMetadata.getSortCriteria();

        // Set the state of this query processor before actually
        // running the query.
        queryProcessor.setCriteria(contentContext, sortCriteria, 
                                   filterCriteria, maxItemsSize);
        return queryProcessor.fullSize(contentContext, filterCriteria,
                                       implRegistry,
                                       maxItemsSize);
    }

    @Override
    public int nativeSize(QueryMetadata queryMetadata, int maxItemsSize) {
        if (DEBUG.ON)
            DEBUG.out("ILA.nativeSize called, queryMetadata=" + queryMetadata 
                      + ", maxItemsSize=" + maxItemsSize);
        // Returns -1 for every input and never consults the processor.
        return -1;
    }

    /**
     * The result is the union of properties `TypeInspector` finds for `beanType` through the
     * registry's providers and sorters, and the processor's native sortable properties.
     */
    @Override
    public Set<String> getAllSortableProperties(ContentContext context)
        throws RepositoryException {

        List<IPropertyProvider> propProviders 
            = implRegistry.getPropertyProviders(context);
        List<IPropertySorter> propSorters 
            = implRegistry.getPropertySorters(context);
        List<IPropertyTypeSorter> propTypeSorters 
            = implRegistry.getPropertyTypeSorters(context);
        List<IObjectSorter> objectSorters 
            = implRegistry.getObjectSorters(context);
        Set<String> allProps = 
            TypeInspector.getAllSortableProperties(context,
                                                   beanType, propProviders, 
                                                   propSorters, propTypeSorters,
                                                   objectSorters);
        // The native set is cached after its first lookup, so every later call gets that first
        // result whatever context is passed.
        allProps.addAll(getNativeSortableProperties(context));
        return allProps;
    }

    /**
     * Mirrors the sortable case, using the registry's filters in place of its sorters.
     */
    @Override
    public Set<String> getAllFilterableProperties(ContentContext context) 
        throws RepositoryException {
        List<IPropertyProvider> propProviders 
            = implRegistry.getPropertyProviders(context);
        List<IPropertyFilter> propFilters 
            = implRegistry.getPropertyFilters(context);
        List<IPropertyTypeFilter> propTypeFilters 
            = implRegistry.getPropertyTypeFilters(context);
        List<IObjectFilter> objectFilters 
            = implRegistry.getObjectFilters(context);
        Set<String> allProps = 
            TypeInspector.getAllFilterableProperties(context,
                                                     beanType, propProviders,
                                                     propFilters, propTypeFilters,
                                                     objectFilters);
        allProps.addAll(getNativeFilterableProperties(context));
        return allProps;
    }

    @Override
    public Set<FilterMethod> getAllFilterMethods(ContentContext context) 
        throws RepositoryException {
        // Collected in a `HashSet`, so a method reported by more than one source appears once.
        Set<FilterMethod> allFilterMethods = new HashSet<FilterMethod>();

        // Add any native filter methods.
        Set<FilterMethod> nativeFilterMethods = getNativeFilterMethods(context);
        allFilterMethods.addAll(nativeFilterMethods);

        // All java filter methods and the UNFILTERED method are valid.
        List<IPropertyProvider> propProviders 
            = implRegistry.getPropertyProviders(context);
        List<IPropertyFilter> propFilters 
            = implRegistry.getPropertyFilters(context);
        List<IPropertyTypeFilter> propTypeFilters 
            = implRegistry.getPropertyTypeFilters(context);
        List<IObjectFilter> objectFilters 
            = implRegistry.getObjectFilters(context);

        Set<FilterMethod> filterMethods = 
            TypeInspector.getAllFilterMethods(context,
                                              beanType, propProviders,
                                              propFilters, propTypeFilters,
                                              objectFilters);
        allFilterMethods.addAll(filterMethods);
        // `UNFILTERED` is added unconditionally, so the result is never empty.
        allFilterMethods.add(FilterMethod.UNFILTERED);
        return allFilterMethods;
    }

    @Override
    public Set<String> getNativeFilterableProperties(ContentContext context)
        throws RepositoryException {
        // Computed once on first use; the context of later calls does not change the cached set.
        if (nativeFilterableProperties == null) {
            nativeFilterableProperties = 
                queryProcessor.getNativeFilterableProperties(context);
        }
        return nativeFilterableProperties;
    }

    @Override
    public Set<String> getNativeSortableProperties(ContentContext context)
        throws RepositoryException {
        if (nativeSortableProperties == null) {
            nativeSortableProperties = 
                queryProcessor.getNativeSortableProperties(context);
        }
        return nativeSortableProperties;
    }


    /**
     * A new empty set on each call, so a caller that adds to it changes nothing held here.
     */
    @Override
    public Set<FilterMethod> getNativeFilterMethods(ContentContext context) {
        return new HashSet<FilterMethod>();
    }

    /**
     * A null metadata object is an `IllegalArgumentException`, while a null context, filter
     * criteria or sort criteria inside it is an `UnsupportedOperationException`. All checks run
     * before the cache is consulted.
     */
    private void validateQueryMetadata(QueryMetadata queryMetadata) {
        if (queryMetadata == null) {
            throw new IllegalArgumentException(textFormatter
                                               .nullObjectError("queryMetadata"));
        }
        ContentContext contentContext = queryMetadata.getContentContext();
        FilterCriteria filterCriteria = queryMetadata.getFilterCriteria();
        SortCriteria sortCriteria = queryMetadata.getSortCriteria();

        if (contentContext == null) {
            throw new UnsupportedOperationException(textFormatter
                                                    .nullObjectError("contentContext"));
        }
        if (filterCriteria == null) {
            throw new UnsupportedOperationException(textFormatter
                                                    .nullObjectError("filterCriteria"));
        }
        if (sortCriteria == null) {
            throw new UnsupportedOperationException(textFormatter
                                                    .nullObjectError("sortCriteria"));
        }
    }

    /**
     * Zero is accepted; only negative starts are rejected.
     */
    private void validateStartPos(int startPos) {
        if (startPos < 0) {
            throw new IllegalArgumentException(textFormatter
                                               .negativeValueError("startPos", startPos));
        }
    }

    /**
     * `ALL_ITEMS` is let through before the sign check; any other count must be at least 1, so 0
     * is rejected.
     */
    private void validateNumItems(int numItems) {
        if (numItems == ContentListKeys.ALL_ITEMS) {
            return;
        }

        if (numItems <= 0) {
            throw new IllegalArgumentException(textFormatter
                                               .negativeValueError("numItems", numItems));
        }
    }

    /**
     * Same rule as the count: `ALL_ITEMS` means no cap, and any other limit must be at least 1.
     */
    private void validateMaxItemsSize(int maxItemsSize) {
        if (maxItemsSize == ContentListKeys.ALL_ITEMS) {
            return;
        }

        if (maxItemsSize <= 0) {
            throw new IllegalArgumentException(textFormatter
                                               .negativeValueError("maxItemsSize", maxItemsSize));
        }
    }
}
