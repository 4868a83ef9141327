package com.bea.content.paging.internal;

import com.bea.content.ContentContext;
import com.bea.content.PathHelper;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.manager.i18n.PagingExceptionTextFormatter;
import com.bea.content.paging.ContentListKeys;
import com.bea.content.paging.FilterCriteria;
import com.bea.content.paging.IAdapter;
import com.bea.content.paging.ICMPagedResult;
import com.bea.content.paging.IPagedList;
import com.bea.content.paging.SortCriteria;
import com.bea.p13n.pagination.FilterMethod;
import com.bea.p13n.pagination.SortOrder;
import com.bea.p13n.util.debug.Debug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * A content management implementation of PagedResult.
 */
public class CMPagedResult<T> implements ContentListKeys, ICMPagedResult<T> {
    /**
     * Serves a query result one page at a time, moving forward or backward from a current
     * position. Items are pulled from the adapter in batches of batchLoadingSize, or in a single
     * ALL_ITEMS batch, and each page handed out is a copy of part of the loaded batch.
     */
    private final static Debug DEBUG = Debug.getInstance(CMPagedResult.class);
    private final static PagingExceptionTextFormatter textFormatter = new PagingExceptionTextFormatter();

    /**
     * Set once in the constructor by casting the list's adapter; every size, fetch and property
     * lookup goes through it.
     */
    private ILightweightAdapter<T> adapter;
    private QueryMetadata queryMeta;
    private int batchLoadingSize; // the batch size or ContentListKeys.ALL_ITEMS
    private int maxItemsSize; // the total number of items to retrieve (regardless of batch size) or ContentListKeys.ALL_ITEMS
    private int pageSize;

    /**
     * Number of the page the next nextPage call returns; the current page is one less, so 0 means
     * no page has been handed out yet.
     */
    private int nextPageAbsolutePos;
    /**
     * A transient field comes back as false after Java deserialization, so the next access loads
     * batch 0 again.
     */
    private transient boolean batchLoaded; // true if a batch has been loaded
    private transient QueryResult<T> queryResult;
    /**
     * Batches loaded from fetchPage start on a multiple of batchLoadingSize; the first batch
     * loaded through ensureBatchLoaded starts at 0.
     */
    private int batchStartAbsoluteDataPos; // the absolute data index number of the first item in the current batch

    // the next value we will assign to an object instance
    private static long nextInstanceId = 1L;

    private final long instanceId;

    /**
     * The id only labels debug output, exception texts and toString; no logic depends on it.
     */
    private String getId() {
        return "id=" + this.instanceId;
    }

    /**
     * Creates a new CMPagedResult object.
     *
     * @param context outer context (not null)
     * @param pagedList source list of items (not null)
     *
     * @exception RepositoryRuntimeException if an error occurs in the
     *            repository layer (e.g. if an underlying repository exception
     *            is thrown and remapped to a RepositoryRuntimeException)
     * @exception IllegalArgumentException if the outer context or the paged list
     *            is null, or if a setting in the outer context is invalid
     */
    public CMPagedResult(ContentContext context, IPagedList<T> pagedList) {
        // Ids restart at 1 instead of incrementing past Long.MAX_VALUE, so an id is unique only
        // within one pass through the range.
        if (nextInstanceId == Long.MAX_VALUE) nextInstanceId = 1L;
        this.instanceId = nextInstanceId++;
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPagedResult ctor called, context=" + context + ", pagedList=" + pagedList);
        if (context == null) throw new IllegalArgumentException(textFormatter.nullContextError(getId()));
        if (pagedList == null) throw new IllegalArgumentException(textFormatter.nullPagedListError(getId()));

        // Raw cast: an adapter that is not an ILightweightAdapter fails here with
        // ClassCastException before any setting is read.
        this.adapter = (ILightweightAdapter) pagedList.getAdapter();

        // extract settings from both the query and the caller-specified ContentContext
        // those in the caller's context override those in the query, assigning defaults as appropriate
        // this will also initialize pageSize, batchLoadingSize and maxItemsSize
        this.queryMeta = processContextSettings(context, pagedList.getQueryMetadata());

        // initialize our state to starting position
        clearState();
    }

    /**
     * Loads batch 0 only when nothing is loaded. After clearState the next access therefore starts
     * from position 0, whatever page is wanted. A fetch that throws leaves batchLoaded false, so
     * the next call tries again.
     */
    private void ensureBatchLoaded() throws RepositoryException {
        if (this.batchLoaded) return;
        loadBatch(0); // this sets this.batchLoaded to true
    }

    /**
     * Extracts setting from the callerContext.  These may override settings
     * in queryMeta (e.g. for table sorting).
     *
     * @param callerContext context of caller (not null)
     * @param queryMeta metadata for the query (not null)
     *
     * @exception IllegalArgumentException if a setting in the callerContext is invalid
     */
    private QueryMetadata processContextSettings(ContentContext callerContext, QueryMetadata queryMeta) {
        // Order matters: the page size is validated first because the batch size check needs it,
        // and the criteria checks need the adapter assigned in the constructor.
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.processContextSettings called, callerContext=" + callerContext);
        // The filter and sort keys are removed from this copy only. The caller's context keeps
        // them, and the copy becomes the context stored in the QueryMetadata.
        ContentContext contentContext = callerContext.copy(); // work on copy
        // FILTER_CRITERIA_KEY and SORT_CRITERIA_KEY are handled
        //   as special cases below...
        contentContext.removeParameter(ContentListKeys.FILTER_CRITERIA_KEY);
        contentContext.removeParameter(ContentListKeys.SORT_CRITERIA_KEY);

        // validate and assign the sizes
        this.pageSize = validatePageSize(contentContext);
        // An explicit batch size must be ALL_ITEMS or a whole multiple of the page size validated
        // just above.
        this.batchLoadingSize = validateBatchLoadingSize(contentContext, this.pageSize);
        this.maxItemsSize = validateMaxItemsSize(contentContext);

        // criteria in callerContext override those in queryMeta
        SortCriteria sortCriteria = validateSortCriteria(callerContext, queryMeta);
        // Both criteria are read from callerContext, not from the copy, because the copy no longer
        // holds those keys.
        FilterCriteria filterCriteria = validateFilterCriteria(callerContext, queryMeta);

        // The stored context carries no criteria keys. Sort and filter live only in the
        // QueryMetadata fields, which reSort and reFilter replace later.
        return new QueryMetadata(contentContext, sortCriteria, filterCriteria);
    }

    // returns the validated PAGE_SIZE_KEY from the specified context
    // or the default if not provided
    private int validatePageSize(ContentContext context) {
        final int pageSize;
        // The parameter must be an Integer or null; any other type fails with ClassCastException.
        // Null selects the default of 10.
        Integer pageSizeVal = (Integer) context.getParameter(ICMPagedResult.PAGE_SIZE_KEY);
        if (pageSizeVal == null) {
            // the default
            pageSize = DEFAULT_PAGE_SIZE;
            if (DEBUG.ON) DEBUG.out(getId() + ": page size not specified in ContentContext"
                    + " ==> using DEFAULT_PAGE_SIZE=" + DEFAULT_PAGE_SIZE);
        } else {
            pageSize = validatePageSize(pageSizeVal.intValue());
            if (DEBUG.ON) DEBUG.out(getId() + ": page size specified in ContentContext ==> using value " + pageSize);
        }
        return pageSize;
    }

    // perform validation on the specified page size
    // note that a page is defined as a subset of a batch
    // return the specified page size
    private int validatePageSize(int requestedSize) {
        // Zero and negative sizes are rejected. No upper limit is applied, so the default
        // batch-size rule below has to guard against overflow.
        if (requestedSize <= 0) throw new IllegalArgumentException(textFormatter.invalidPageSizeError1(getId(), requestedSize));
        final int pageSize = requestedSize;
        if (DEBUG.ON) DEBUG.out(getId() + ": specified page size=" + pageSize + " -- using specified size");
        return pageSize;
    }

    // returns the validated BATCH_LOADING_SIZE_KEY from the specified context
    // (or a default value if not specified)
    private int validateBatchLoadingSize(ContentContext context, int pageSize) {
        int batchSize;
        Integer batchLoadingSizeVal = (Integer) context.getParameter(ContentListKeys.BATCH_LOADING_SIZE_KEY);
        if (batchLoadingSizeVal == null) {
            // the default
            final int THRESHOLD = 1073741813; // doubling a page size up to this value stays within int range
            // Doubling stays in int range up to this threshold: 2 * 1073741813 = 2147483626, which
            // is below Integer.MAX_VALUE (2147483647). Example: pageSize 10 gives a default batch
            // of 20, two pages per batch. A larger page size uses a batch of exactly one page,
            // which is still a whole multiple.
            if (pageSize <= THRESHOLD) {
                batchSize = 2 * pageSize;
            } else {
                batchSize = pageSize;
            }
            if (DEBUG.ON) DEBUG.out(getId() + ": batch loading size not specified in ContentContext"
                    + " ==> for pageSize=" + pageSize
                    + ", selected default batch size of " + batchSize);
        } else {
            if (DEBUG.ON) DEBUG.out(getId() + ": batch loading size specified in ContentContext"
                    + ", value=" + batchLoadingSizeVal);
            batchSize = validateBatchLoadingSize(batchLoadingSizeVal.intValue(), pageSize);
            if (DEBUG.ON) DEBUG.out(getId() + ": using batch loading size=" + batchSize);
        }
        return batchSize;
    }

    // perform validation on the specified batch loading size
    // a batch is defined as a set of items that is brought in (perhaps in a
    // single action) by the adapter
    // a page is a subset of a batch
    // note that there might be several pages in a batch (e.g. if pageSize < batchLoadingSize)
    //   versus one (if pageSize == batchLoadingSize).
    // an error is flagged if batchLoadingSize < pageSize or if
    //   batchLoadingSize mod pageSize != 0
    // return the specified size or the value corresponding to ALL_ITEMS
    private int validateBatchLoadingSize(int requestedSize, int pageSize) {
        // ALL_ITEMS is let through before the positivity test, so its value may be any int. Every
        // other value must be positive.
        if (requestedSize != ContentListKeys.ALL_ITEMS.intValue() && requestedSize <= 0) {
            // invalid requested size
            throw new IllegalArgumentException(textFormatter.invalidPageSizeError2(getId(), requestedSize));
        }

        // An ALL_ITEMS batch is returned as is, with no multiple-of-page check; the whole result
        // is loaded in one batch starting at 0.
        if (requestedSize == ContentListKeys.ALL_ITEMS.intValue()) {
            // present the full batch at one shot (minus the pagination logic)
            final int batchSize = requestedSize;
            if (DEBUG.ON) DEBUG.out(getId() + ": specified batch loading size is ALL_ITEMS ==> using ALL_ITEMS");
            return batchSize;
        }

        // the batch size must be an integral multiple of the page size
        final int batchSize = requestedSize;

        // make sure every batch starts on a page boundary (batch size is an full multiple of page size)
        if (batchSize > 0 && requestedSize < pageSize) {
            throw new IllegalArgumentException(textFormatter.invalidPageSizeError5(getId(), pageSize, requestedSize));
        }
        // Example with pageSize 10: a batch of 5 is rejected by the check above as smaller than a
        // page, 25 is rejected here because 25 % 10 = 5, and 20 or 30 are accepted. A whole
        // multiple keeps every batch starting on a page boundary.
        if (batchSize > 0 && (batchSize % pageSize) != 0) {
            throw new IllegalArgumentException(textFormatter.invalidPageSizeError4(getId(), pageSize, requestedSize));
        }
        if (DEBUG.ON) DEBUG.out(getId() + ": specified batch loading size=" + requestedSize + " is valid"
                + " -- using specified size");
        return batchSize;
    }

    // currently always returns DEFAULT_MAX_ITEMS_SIZE
    private int validateMaxItemsSize(ContentContext context) {
        // The context is not consulted, so the item limit is always DEFAULT_MAX_ITEMS_SIZE.
        return DEFAULT_MAX_ITEMS_SIZE;
    }

    private FilterCriteria validateFilterCriteria(ContentContext context, QueryMetadata queryMeta) {
        // Chooses the caller's single FilterCriteria when one is supplied, otherwise the one in
        // the query metadata. Either choice is then validated against the adapter.
        String filterPropertyName, filterString;
        FilterMethod filterMethod;
        Locale filterLocale;
        // if a new FILTER_CRITERIA_KEY was specified, use it (overriding existing/default criteria)
        @SuppressWarnings("unchecked")
        List<FilterCriteria> fcList = (List<FilterCriteria>) context.getParameter(ContentListKeys.FILTER_CRITERIA_KEY);
        // With no caller filter, queryMeta must already hold a non-null FilterCriteria, because
        // its getters are called directly.
        if (fcList == null) {
            // no filter criteria specified by caller
            // use existing/default criteria
            filterPropertyName = queryMeta.getFilterCriteria().getProperty();
            filterMethod = queryMeta.getFilterCriteria().getFilterMethod();
            filterString = queryMeta.getFilterCriteria().getString();
            filterLocale = queryMeta.getFilterCriteria().getLocale();
        } else {
            // filter criteria specified by caller
            // only a single filter criteria is supported
            if (fcList.size() != 1) {
                // An empty list fails here as well as a list of two or more. The exception is
                // UnsupportedOperationException, not IllegalArgumentException.
                throw new UnsupportedOperationException(textFormatter.invalidFilterCriteriaError(getId(),
                        fcList.size()));
            }
            FilterCriteria fc = fcList.get(0);
            if (DEBUG.ON) DEBUG.out(getId() + ": validating filter criteria: " + fc);
            filterPropertyName = fc.getProperty();
            filterMethod = fc.getFilterMethod();
            filterString = fc.getString();
            filterLocale = fc.getLocale();
        }

        // Criteria taken from the query metadata are validated too, so a query that holds an
        // invalid filter fails in the constructor.
        return validateFilterCriteria(context, filterPropertyName, filterMethod, filterString, filterLocale);
    }

    private FilterCriteria validateFilterCriteria(ContentContext context, String filterPropertyNameVal,
        FilterMethod filterMethodVal, String filterStringVal, Locale filterLocaleVal) {
        // now handle the filter criteria
        final boolean hasFilterProperty = (filterPropertyNameVal != null);
        // UNFILTERED counts as no method. A property and string paired with UNFILTERED therefore
        // fall into the combination error below.
        final boolean hasFilterMethod = (filterMethodVal != null && filterMethodVal != FilterMethod.UNFILTERED);
        final boolean hasFilterString = (filterStringVal != null);
        final boolean hasFilterLocale = (filterLocaleVal != null);

        final FilterCriteria filterCriteria;
        // All four absent means no filtering. Property, method and string together form a full
        // filter, with the locale optional. Any other mix, such as a locale alone, is rejected.
        if (!hasFilterProperty && !hasFilterMethod && !hasFilterString && !hasFilterLocale) {
            // none - no filter is specified
            // use defaults
            if (DEBUG.ON) DEBUG.out(getId() + ": no filter settings specified");
            filterCriteria = new FilterCriteria(); // default
        } else if (  hasFilterProperty && hasFilterMethod && hasFilterString) {
            // The adapter is asked for the legal properties and methods only on this path; its
            // RepositoryException reaches the caller as RepositoryRuntimeException.
            if (DEBUG.ON) DEBUG.out(getId() + ": filter settings specified");
            // all specified -- probe the repository for lawful values

            // validate the filter property
            Set<String> validFilterProperties = getAllFilterableProperties(context);
            // "__CUSTOM_OBJECT_FILTER" is accepted even when the adapter does not list it as a
            // filterable property.
            if (!validFilterProperties.contains(filterPropertyNameVal)
                    && !filterPropertyNameVal.equals("__CUSTOM_OBJECT_FILTER")) { // indicates a custom object property
                throw new IllegalArgumentException(textFormatter.invalidFilterPropertyError(getId(),filterPropertyNameVal));
            }

            // validate the filter method
            Set<FilterMethod> validFilterMethods= getAllFilterMethods(context);
            // The method must be one the adapter reports, not just any value other than
            // UNFILTERED.
            if (!validFilterMethods.contains(filterMethodVal)) {
                throw new IllegalArgumentException(textFormatter.invalidFilterMethodError(getId(),
                        filterMethodVal.toString()));
            }

            // The path string is rewritten only after validation, so the stored filter string can
            // differ from the one passed in.
            if (filterPropertyNameVal.equals("path")) {
                // path filters are normalized through PathHelper.removeFirst
                filterStringVal = PathHelper.removeFirst(filterStringVal);
            }

            // create the FilterCriteria
            filterCriteria = new FilterCriteria(filterMethodVal, filterStringVal, filterPropertyNameVal, filterLocaleVal);
            if (DEBUG.ON) DEBUG.out(getId() + ": filter settings appear to be valid");
        } else { // any missing properties in the combo -- error out
            // The message gets String.valueOf for the method and locale so that null values can be
            // formatted.
            throw new IllegalArgumentException(textFormatter.invalidFilterCombinationError(getId(),
                    filterPropertyNameVal, String.valueOf(filterMethodVal), filterStringVal,
                    String.valueOf(filterLocaleVal)));
        }

        return filterCriteria;
    }

    private Set<String> getAllFilterableProperties(ContentContext context) throws RepositoryRuntimeException {
        // Turns the adapter's checked RepositoryException into the unchecked
        // RepositoryRuntimeException, so the constructor and reFilter need no throws clause for
        // it.
        try {
            return adapter.getAllFilterableProperties(context);
        } catch (RepositoryException re) {
            if (DEBUG.ON) DEBUG.out(getId() + ": caught RepositoryException: " + re);
            throw new RepositoryRuntimeException(textFormatter.rethrowRepoException1(getId()), re);
        }
    }

    private Set<FilterMethod> getAllFilterMethods(ContentContext context) throws RepositoryRuntimeException {
        try {
            return adapter.getAllFilterMethods(context);
        } catch (RepositoryException re) {
            if (DEBUG.ON) DEBUG.out(getId() + ": caught RepositoryException: " + re);
            throw new RepositoryRuntimeException(textFormatter.rethrowRepoException2(getId()), re);
        }
    }

    private SortCriteria validateSortCriteria(ContentContext context, QueryMetadata queryMeta) {
        // Same override rule as the filter: the caller's single SortCriteria wins over the one in
        // the query metadata, and either is validated.
        String sortPropertyVal;
        SortOrder sortOrderVal;
        Locale sortLocaleVal;
        // if a new SORT_CRITERIA_KEY was specified, use it (overriding existing/default criteria)
        @SuppressWarnings("unchecked")
        List<SortCriteria> scList = (List<SortCriteria>) context.getParameter(ContentListKeys.SORT_CRITERIA_KEY);
        // With no caller sort, queryMeta must already hold a non-null SortCriteria.
        if (scList == null) {
            // no sort criteria specified by caller
            // use existing/default criteria
            sortPropertyVal = queryMeta.getSortCriteria().getProperty();
            sortOrderVal = queryMeta.getSortCriteria().getOrder();
            sortLocaleVal = queryMeta.getSortCriteria().getLocale();
        } else {
            // sort criteria specified by caller
            // only a single sort criteria is supported
            if (scList.size() != 1) {
                // Both an empty list and more than one entry are refused with
                // UnsupportedOperationException.
                throw new UnsupportedOperationException(textFormatter.invalidSortCriteriaError(getId(), scList.size()));
            }
            SortCriteria sc = scList.get(0);
            if (DEBUG.ON) DEBUG.out(getId() + ": validating sort criteria: " + sc);
            sortPropertyVal = sc.getProperty();
            sortOrderVal = sc.getOrder();
            sortLocaleVal = sc.getLocale();
        }

        // Criteria taken from the query metadata are validated too, so the adapter is consulted
        // whenever a sort is present.
        return validateSortCriteria(context, sortPropertyVal, sortOrderVal, sortLocaleVal);
    }

    private SortCriteria validateSortCriteria(ContentContext context, String sortPropertyVal, SortOrder sortOrderVal,
            Locale sortLocaleVal) {
        final boolean hasSortProperty = (sortPropertyVal != null);
        // UNSORTED counts as no order. A property paired with UNSORTED is rejected as an
        // incomplete combination.
        final boolean hasSortOrder = (sortOrderVal != null
            && sortOrderVal != SortOrder.UNSORTED);
        final boolean hasSortLocale = (sortLocaleVal != null);

        final SortCriteria sortCriteria;
        // A property and an order together form a full sort, and the locale is optional. A locale
        // given alone, or a property without an order, is rejected.
        if (!hasSortProperty && !hasSortOrder && !hasSortLocale) {
            // none - no sort is specified
            // use defaults
            sortCriteria = new SortCriteria(); // default
            if (DEBUG.ON) DEBUG.out(getId() + ": no sort criteria specified");
        } else if (  hasSortProperty && hasSortOrder) { // locale is optional
            // all specified -- probe the repository for lawful values

            // validate the sort property
            Set<String> validSortProperties = getAllSortableProperties(context);
            // "__CUSTOM_OBJECT_SORT" passes even when the adapter's sortable set lacks it. The
            // error text lists the legal properties.
            if (!validSortProperties.contains(sortPropertyVal)
                    && !sortPropertyVal.equals("__CUSTOM_OBJECT_SORT")) { // indicates a custom object property
                throw new IllegalArgumentException(textFormatter.invalidSortPropertyError(
                        getId(),sortPropertyVal, validSortProperties.toString()));
            }

            sortCriteria = new SortCriteria(sortOrderVal, sortPropertyVal, sortLocaleVal);
            if (DEBUG.ON) DEBUG.out(getId() + ": sort criteria appears to be valid");
        } else { // any missing properties in the combo -- error out
            throw new IllegalArgumentException(textFormatter.invalidSortCombinationError(getId(), sortPropertyVal,
                    String.valueOf(sortOrderVal), String.valueOf(sortLocaleVal)));
        }

        return sortCriteria;
    }

    private Set<String> getAllSortableProperties(ContentContext context) throws RepositoryRuntimeException {
        try {
            return adapter.getAllSortableProperties(context);
        } catch (RepositoryException re) {
            if (DEBUG.ON) DEBUG.out(getId() + ": caught RepositoryException: " + re);
            throw new RepositoryRuntimeException(textFormatter.rethrowRepoException2(getId()), re);
        }
    }

    /**
     * Returns the target page size as specified by the ContentContext at
     * construction time, the default value, or the value set by resize.
     * The page may have fewer items than the page size if,
     * e.g., the underlying result set size is less than this value.
     *
     * @return page size
     */
    public int getPageSize() {
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.getPageSize called, returning pageSize=" + this.pageSize);
        return this.pageSize;
    }

    // Returns the total number of items: counted in memory for an ALL_ITEMS batch,
    // computed from the current page when the last page has been reached,
    // and otherwise requested from the adapter.
    public int getTotalItemCount() throws RepositoryRuntimeException {
        // A batch is always loaded first, even when the count later comes from the adapter, so
        // this call can trigger an adapter fetch.
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.getTotalItemCount called");
        try {
            ensureBatchLoaded();

            // if the whole dataset has been loaded in a single batch...
            if (this.batchLoadingSize == ContentListKeys.ALL_ITEMS.intValue() && this.queryResult != null) {
                if (DEBUG.ON) DEBUG.out(getId() + ": using ALL_ITEMS batch ==> counting in-memory size");
                // An ALL_ITEMS batch holds the whole result from position 0, so its in-memory size
                // is the total.
                int size = queryResult.getItems().size();

                if (DEBUG.ON) DEBUG.out(getId() + ": returning total item count size=" + size);

                return size;
            }
            
            // the last page has been reached: count the preceding pages plus the current page
            if ((queryResult != null) && (nextPageAbsolutePos > 0) && (!hasNextPage())) {
                // On the last page the total is worked out without a count query. Example:
                // pageSize 10 and nextPageAbsolutePos 4 mean current page 3; if it holds 7 items,
                // the total is 3 * 10 + 7 = 37. hasNextPage and fetchPage may replace the loaded
                // batch along the way.
                int currentPageAbsolutePageNumDataPos = this.nextPageAbsolutePos - 1;
                List<T> currentPage = fetchPage(currentPageAbsolutePageNumDataPos);
                // getCurrentPageNumber returns nextPageAbsolutePos - 1 here because a batch is
                // loaded by now.
                int totalCount = getCurrentPageNumber() * getPageSize() + currentPage.size();
                if (DEBUG.ON ) {
                    if (DEBUG.ON) DEBUG.out("getTotalItemCount being calculated, CM pagination is enanabled");
                    if (DEBUG.ON) DEBUG.out("beginning page count : " + getCurrentPageNumber() * getPageSize() + 
                            ", last page size : " + currentPage.size());
                }
                // A computed total of 0 is reported as -1, which getPageCount passes on as "page
                // count unavailable".
                if (totalCount > 0)
                    return totalCount;
                else
                    return -1;
            }

            if (DEBUG.ON) DEBUG.out(getId() + ": using standard batch ==> calling adapter.nativeSize");
            // Otherwise the adapter counts, bounded by maxItemsSize.
            int size = this.adapter.nativeSize(this.queryMeta, this.maxItemsSize);
            if (DEBUG.ON) DEBUG.out(getId() + ": adapter.nativeSize returned size=" + size);
            return size;
        } catch (RepositoryException re) {
            if (DEBUG.ON) DEBUG.out(getId() + ": caught RepositoryException: " + re);
            throw new RepositoryRuntimeException(re);
        }
    }
    
    /**
     * Returns the full size of the underlying data-set even if it is larger
     * the maximum number of elements.
     *
     * @return full size of the paged result
     * @exception RepositoryRuntimeException if an error occurs in the
     *            repository layer (e.g. if an underlying repository exception
     *            is thrown and remapped to a RepositoryRuntimeException)
     */
    public int getFullSize() throws RepositoryRuntimeException {
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.getFullSize called");
        int fullsize;
        try {
            if (DEBUG.ON) DEBUG.out(getId() + ": calling adapter.fullSize");
            // Unlike getTotalItemCount, this loads no batch and does not use the in-memory count;
            // the adapter reports the full size.
            fullsize = this.adapter.fullSize(this.queryMeta, this.maxItemsSize);
            if (DEBUG.ON) DEBUG.out(getId() + ": adapter.fullSize returned size=" + fullsize);
        } catch (RepositoryException re) {
            if (DEBUG.ON) DEBUG.out(getId() + ": caught RepositoryException: " + re);
            throw new RepositoryRuntimeException(textFormatter.rethrowRepoException3(getId()), re);
        }
        if (DEBUG.ON) DEBUG.out(getId() + ": returning " + fullsize);
        return fullsize;
    }

    /**
     * Returns the number of pages in this result, counting incomplete
     * pages (e.g. the last page of a size which is not a multiple of the
     * page size).
     *
     * @return the number of pages or -1 if this information is unavailable
     * @exception RepositoryRuntimeException if an error occurs in the
     *            repository layer (e.g. if an underlying repository exception
     *            is thrown and remapped to a RepositoryRuntimeException)
     */
    public int getPageCount() throws RepositoryRuntimeException {
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.getPageCount called");
        // May load a batch and query the adapter through getTotalItemCount.
        final int totalNumItems = getTotalItemCount();
        if (DEBUG.ON) DEBUG.out(getId() + ": totalNumItems=" + totalNumItems);

        // -1 from getTotalItemCount means the count is unknown and is passed straight through.
        if (totalNumItems == -1) {
            if (DEBUG.ON) DEBUG.out(getId() + ": returning " + -1);
            return -1;
        }

        final int pageSize = getPageSize();
        if (DEBUG.ON) DEBUG.out(getId() + ": pageSize=" + pageSize);

        // A remainder adds one partial page. Example: 37 items with pageSize 10 gives 37 / 10 = 3
        // full pages plus 1, so 4. Exactly 30 items gives 3.
        final int partialPage = totalNumItems % pageSize > 0 ? 1 : 0;
        if (DEBUG.ON) DEBUG.out(getId() + ": partialPage=" + partialPage);

        final int totalNumPages = totalNumItems/pageSize + partialPage;
        if (DEBUG.ON) DEBUG.out(getId() + ": returning totalNumPages=" + totalNumPages);
        return totalNumPages;
    }

    /**
     * Indicates whether the results returned by this PagedResult object
     * are the "full" result set.
     *
     * @return true if the maximum number of items is ALL_ITEMS
     *
     * @exception RepositoryRuntimeException if an error occurs in the
     *            repository layer (e.g. if an underlying repository exception
     *            is thrown and remapped to a RepositoryRuntimeException)
     */
    public boolean isCompleteResults() throws RepositoryRuntimeException {
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.isCompleteResults called");
        // True only when the item limit is ALL_ITEMS; the item count is not checked.
        final boolean isComplete = this.maxItemsSize == ContentListKeys.ALL_ITEMS.intValue();
        if (DEBUG.ON) DEBUG.out(getId() + ": returning " + isComplete);
        return isComplete;
    }

    /**
     * Returns the number of the current page, with the first page being
     * page 0, the second being page 1, etc.  If no batch has been loaded,
     * then -1 is returned.  After close or reset are called, then
     * the current page number will be -1.
     *
     * @return the current page number
     *
     * @exception RepositoryRuntimeException if an error occurs in the
     *            repository layer (e.g. if an underlying repository exception
     *            is thrown and remapped to a RepositoryRuntimeException)
     */
    public int getCurrentPageNumber() throws RepositoryRuntimeException {
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.getCurrentPageNumber called");
        // Before any batch load, and after clearState, the page number is -1. Once a batch is
        // loaded but no page has been handed out, the formula below gives -1 too.
        if (!this.batchLoaded) { // page has never been set
            if (DEBUG.ON) DEBUG.out(getId() + ": no current page ==> returning -1");
            return -1; // no current page
        }
        final int currentPageNum = nextPageAbsolutePos - 1;
        if (DEBUG.ON) DEBUG.out(getId() + ": returning currentPageNum=" + currentPageNum);
        return currentPageNum;
    }

    /**
     * Indicates whether a page exists prior to the current page.
     *
     * @return <code>true</code> if calling previousPage would succeed;
     *         <code>false</code> indicates that previousPage would fail
     *
     * @exception RepositoryRuntimeException if an error occurs in the
     *            repository layer (e.g. if an underlying repository exception
     *            is thrown and remapped to a RepositoryRuntimeException)
     */
    public boolean hasPreviousPage() throws RepositoryRuntimeException {
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.hasPreviousPage called, nextPageAbsolutePos=" + this.nextPageAbsolutePos);
        try {
            // The current page is nextPageAbsolutePos - 1, so the previous one is
            // nextPageAbsolutePos - 2. Example: nextPageAbsolutePos 3 and pageSize 10 give
            // previous page 1, whose first item is at position 10.
            final int previousPageAbsolutePageNumDataPos = this.nextPageAbsolutePos - 2;
            final int previousPageFirstItemAbsoluteDataPos = this.pageSize * previousPageAbsolutePageNumDataPos;

            // first look for situations where no extra calls to the adapter are needed or warranted
            if (previousPageAbsolutePageNumDataPos < 0) {
                // Covers both no current page yet and being on page 0, without calling the
                // adapter.
                if (DEBUG.ON) DEBUG.out(getId() + ": previous pagenum would be negative -- returning false");
                if (DEBUG.ON) DEBUG.out(getId() + ": returning false");
                return false;
            }
            // MAX_ITEMS_SIZE is not ALL_ITEMS and the page start is at or beyond
            //   the total number of items that we may load
            if (this.maxItemsSize != ContentListKeys.ALL_ITEMS.intValue() && previousPageFirstItemAbsoluteDataPos >= this.maxItemsSize) {
                // A page starting at or past the item limit cannot exist, so the adapter is not
                // called.
                if (DEBUG.ON) DEBUG.out(getId() + ": previousPageFirstItemAbsoluteDataPos=" + previousPageFirstItemAbsoluteDataPos
                        + " >= maxItemsSize=" + this.maxItemsSize);
                if (DEBUG.ON) DEBUG.out(getId() + ": returning false");
                return false;
            }

            // load current batch unless it is already loaded
            ensureBatchLoaded();

            // Loaded by ensureBatchLoaded just above, so queryResult is not null here.
            final int actualBatchSize = this.queryResult.getItems().size();

            // For an empty batch the end equals the start, so an empty batch looks as if it covers
            // one position; callers that care check the size separately.
            int batchEndAbsoluteDataPos = this.batchStartAbsoluteDataPos + (actualBatchSize > 0 ? actualBatchSize - 1 : 0);

            if (DEBUG.ON) DEBUG.out(getId() + ": queryResult size=" + actualBatchSize);
            if (DEBUG.ON) DEBUG.out(getId() + ": pageSize=" + this.pageSize
                    + ", batchLoadingSize=" + this.batchLoadingSize
                    + ", maxItemsSize=" + this.maxItemsSize);
            if (DEBUG.ON) DEBUG.out(getId() + ": batchStartAbsoluteDataPos=" + this.batchStartAbsoluteDataPos);
            if (DEBUG.ON) DEBUG.out(getId() + ": batchEndAbsoluteDataPos=" + batchEndAbsoluteDataPos);
            if (DEBUG.ON) DEBUG.out(getId() + ": previousPageAbsolutePageNumDataPos=" + previousPageAbsolutePageNumDataPos);
            if (DEBUG.ON) DEBUG.out(getId() + ": previousPageFirstItemAbsoluteDataPos=" + previousPageFirstItemAbsoluteDataPos);

            // An ALL_ITEMS batch holds everything from position 0, so once the previous page
            // number is not negative that page exists.
            if (this.batchLoadingSize == ContentListKeys.ALL_ITEMS.intValue()) {
                if (DEBUG.ON) DEBUG.out(getId() + ": this is an ALL_ITEMS batch");

                // An ALL_ITEMS batch is always loaded at position 0; any other start is reported
                // as IllegalStateException.
                if (batchStartAbsoluteDataPos != 0) throw new IllegalStateException(
                        textFormatter.invalidBatchStartPositionException(this.getId()));
                if (DEBUG.ON) DEBUG.out(getId() + ": returning true");
                return true;
            } else {
                // batch loading is turned on
                // the previous page start is inside this batch
                if (previousPageFirstItemAbsoluteDataPos >= batchStartAbsoluteDataPos && previousPageFirstItemAbsoluteDataPos <= batchEndAbsoluteDataPos) {
                    // The previous page begins inside the loaded batch, so no adapter call is
                    // needed.
                    if (DEBUG.ON) DEBUG.out(getId() + ": previous page start is inside the current batch");
                    if (DEBUG.ON) DEBUG.out(getId() + ": returning true");
                    return true;
                }

                // the previous page start is past the end of the current batch
                if (previousPageFirstItemAbsoluteDataPos >= batchStartAbsoluteDataPos) throw new IllegalStateException(
                        textFormatter.hasPreviousError(this.getId()));

                // the previous page start is before the current batch
                if (DEBUG.ON) DEBUG.out(getId()
                        + ": previous page is before start of current batch -- asking batch if there is a previous item");

                // The previous page begins before this batch; queryResult reports whether items
                // exist ahead of it.
                boolean hasPrevious = this.queryResult.hasPreviousItem();
                if (DEBUG.ON) DEBUG.out(getId() + ": returning " + hasPrevious);
                return hasPrevious;
            }
        } catch (RepositoryException re) {
            if (DEBUG.ON) DEBUG.out(getId() + ": caught RepositoryException: " + re);
            throw new RepositoryRuntimeException(re);
        }
    }

    /**
     * Indicates whether a page exists after the current page.
     *
     * @return <code>true</code> if calling nextPage would succeed;
     *         <code>false</code> indicates that nextPage would fail
     *
     * @exception RepositoryRuntimeException if an error occurs in the
     *            repository layer (e.g. if an underlying repository exception
     *            is thrown and remapped to a RepositoryRuntimeException)
     */
    public boolean hasNextPage() throws RepositoryRuntimeException {
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.hasNextPage called, nextPageAbsolutePos=" + this.nextPageAbsolutePos);
        try {
            // The next page is the one nextPage would return, and its first item is at pageSize *
            // nextPageAbsolutePos. Example: pageSize 10 and nextPageAbsolutePos 2 give position
            // 20.
            final int nextPageAbsolutePageNumDataPos = this.nextPageAbsolutePos;
            final int nextPageFirstItemAbsoluteDataPos = this.pageSize * nextPageAbsolutePageNumDataPos;

            // first look for situations where no extra calls to the adapter are needed or warranted
            // MAX_ITEMS_SIZE is not ALL_ITEMS and the page start is at or beyond
            //   the total number of items that we may load
            if (this.maxItemsSize != ContentListKeys.ALL_ITEMS.intValue() && nextPageFirstItemAbsoluteDataPos >= this.maxItemsSize) {
                // A page starting at or past the item limit cannot exist, so the adapter is not
                // called.
                if (DEBUG.ON) DEBUG.out(getId() + ": nextPageFirstItemAbsoluteDataPos=" + nextPageFirstItemAbsoluteDataPos
                        + " >= maxItemsSize=" + this.maxItemsSize);
                if (DEBUG.ON) DEBUG.out(getId() + ": returning false");
                return false;
            }

            // load current batch unless it is already loaded
            ensureBatchLoaded();

            // Loaded by ensureBatchLoaded just above, so queryResult is not null here.
            final int actualBatchSize = this.queryResult.getItems().size();

            int batchEndAbsoluteDataPos = this.batchStartAbsoluteDataPos + (actualBatchSize > 0 ? actualBatchSize - 1 : 0);

            if (DEBUG.ON) DEBUG.out(getId() + ": queryResult size=" + actualBatchSize);
            if (DEBUG.ON) DEBUG.out(getId() + ": pageSize=" + this.pageSize
                    + ", batchLoadingSize=" + this.batchLoadingSize
                    + ", maxItemsSize=" + this.maxItemsSize);
            if (DEBUG.ON) DEBUG.out(getId() + ": batchStartAbsoluteDataPos=" + this.batchStartAbsoluteDataPos);
            if (DEBUG.ON) DEBUG.out(getId() + ": batchEndAbsoluteDataPos=" + batchEndAbsoluteDataPos);
            if (DEBUG.ON) DEBUG.out(getId() + ": nextPageAbsolutePageNumDataPos=" + nextPageAbsolutePageNumDataPos);
            if (DEBUG.ON) DEBUG.out(getId() + ": nextPageFirstItemAbsoluteDataPos=" + nextPageFirstItemAbsoluteDataPos);

            // An empty batch means no next page in either batch mode; this test runs before the
            // ALL_ITEMS branch.
            if (actualBatchSize == 0) {
                return false;
            }

            if (this.batchLoadingSize == ContentListKeys.ALL_ITEMS.intValue()) {
                if (DEBUG.ON) DEBUG.out(getId() + ": this is an ALL_ITEMS batch");

                // An ALL_ITEMS batch is always loaded at position 0; any other start is reported
                // as IllegalStateException.
                if (batchStartAbsoluteDataPos != 0) throw new IllegalStateException(
                        textFormatter.invalidBatchStartPositionException(this.getId()));

                // the next page exists if the next page start position is in the batch
                boolean hasNext = nextPageFirstItemAbsoluteDataPos <= batchEndAbsoluteDataPos;
                // Example: 37 items in one ALL_ITEMS batch give end position 36. A next page
                // starting at 30 exists, one starting at 40 does not.
                if (DEBUG.ON) DEBUG.out(getId() + ": returning " + hasNext);
                return hasNext;
            } else {
                // we have batch loading turned on
                // the next page start is inside this batch
                if (nextPageFirstItemAbsoluteDataPos >= batchStartAbsoluteDataPos && nextPageFirstItemAbsoluteDataPos <= batchEndAbsoluteDataPos) {
                    // The next page starts inside the loaded batch, so no adapter call is needed.
                    if (DEBUG.ON) DEBUG.out(getId() + ": next page start is inside current batch");
                    if (DEBUG.ON) DEBUG.out(getId() + ": returning true");
                    return true;
                }

                // if the last page in the batch is not fully populated
                if (actualBatchSize < this.pageSize) {
                    // A batch shorter than one page means the data ran out, so no adapter call is
                    // made.
                    if (DEBUG.ON) DEBUG.out(getId() + ": current batch (presumably last page) is not full -- returning false");
                    return false;
                }

                // the next page start is before the end of the current batch
                if (nextPageFirstItemAbsoluteDataPos <= batchEndAbsoluteDataPos) throw new IllegalStateException(
                        textFormatter.hasNextPageError(this.getId()));

                // the next page start is just after the current batch
                if (DEBUG.ON) DEBUG.out(getId()
                        + ": next page start is just after current batch -- asking batch if there is a next item");

                // Only a start just past the batch end reaches here. Example: batch 20 with
                // pageSize 10 loaded at 20 covers 20..39; page 4 starts at 40, and queryResult
                // reports whether more items follow.
                boolean hasNext = this.queryResult.hasNextItem();
                if (DEBUG.ON) DEBUG.out(getId() + ": returning " + hasNext);
                return hasNext;
            }
        } catch (RepositoryException re) {
            if (DEBUG.ON) DEBUG.out(getId() + ": caught RepositoryException: " + re);
            throw new RepositoryRuntimeException(re);
        }
    }

    /**
     * A boolean indicating whether getPage is supported.
     *
     * @return always false
     *
     * @exception RepositoryRuntimeException if an error occurs in the
     *            repository layer (e.g. if an underlying repository exception
     *            is thrown and remapped to a RepositoryRuntimeException)
     */
    public boolean isGetPageSupported() throws RepositoryRuntimeException {
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.isGetPageSupported called");
        if (DEBUG.ON) DEBUG.out(getId() + ": returning false");
        return false; // no random access of pages is supported
    }

    /**
     * Indicates whether a particular page exists in this result set.
     *
     * @param pageNumber the page to check, with zero for the first page,
     *                   one for the next, and so on
     * @return always false, since direct page access is not supported
     * @exception RepositoryRuntimeException if an error occurs in the
     *            repository layer (e.g. if an underlying repository exception
     *            is thrown and remapped to a RepositoryRuntimeException)
     */
    public boolean hasPage(int pageNumber) throws RepositoryRuntimeException {
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.hasPage called, pageNumber=" + pageNumber);
        if (DEBUG.ON) DEBUG.out(getId() + ": this PagedResult does not support direct page access"
                + " -- returning false");
        return false;
    }

    // returns a copy of the items of the given page, loading a new batch if needed
    private List<T> fetchPage(int absPageNumPos) throws RepositoryException {
        // Converts a page number to an absolute item position. Example: page 3 with pageSize 10
        // starts at item 30.
        final int pageFirstItemAbsoluteDataPos = this.pageSize * absPageNumPos;
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.fetchPage called to fetch page " + absPageNumPos
                + ", pageFirstItemAbsoluteDataPos=" + pageFirstItemAbsoluteDataPos);
        // A negative page, as from previousPage on page 0 or currentPage before any nextPage,
        // gives NoSuchElementException.
        if (absPageNumPos < 0) throw new NoSuchElementException(textFormatter.iteratorElementNotExistError2(this.getId()));

        // MAX_ITEMS_SIZE is not ALL_ITEMS and the page start is at or beyond
        //   the total number of items that we may load
        if (this.maxItemsSize != ContentListKeys.ALL_ITEMS.intValue() && pageFirstItemAbsoluteDataPos >= this.maxItemsSize) {
            // A page starting at or past the item limit is refused before any load.
            if (DEBUG.ON) DEBUG.out(getId() + ": pageFirstItemAbsoluteDataPos=" + pageFirstItemAbsoluteDataPos
                    + " is >= maxItemsSize=" + this.maxItemsSize);
            throw new NoSuchElementException(textFormatter.elementNotExistError4(this.getId()));
        }

        // load current batch unless it is already loaded
        ensureBatchLoaded();

        // the current batch size
        final int actualBatchSize = this.queryResult.getItems().size();

        // For an empty batch the end equals the start; the batch-loading branch refuses an empty
        // batch explicitly below.
        final int batchEndAbsoluteDataPos = this.batchStartAbsoluteDataPos + (actualBatchSize > 0 ? actualBatchSize - 1 : 0);

        if (DEBUG.ON) DEBUG.out(getId() + ": queryResult size=" + actualBatchSize);
        if (DEBUG.ON) DEBUG.out(getId() + ": pageSize=" + this.pageSize
                + ", batchLoadingSize=" + this.batchLoadingSize
                + ", maxItemsSize=" + this.maxItemsSize);
        if (DEBUG.ON) DEBUG.out(getId() + ": batchStartAbsoluteDataPos=" + this.batchStartAbsoluteDataPos);
        if (DEBUG.ON) DEBUG.out(getId() + ": batchEndAbsoluteDataPos=" + batchEndAbsoluteDataPos);
        if (DEBUG.ON) DEBUG.out(getId() + ": absPageNumPos=" + absPageNumPos);
        if (DEBUG.ON) DEBUG.out(getId() + ": pageFirstItemAbsoluteDataPos=" + pageFirstItemAbsoluteDataPos);

        final List<T> pageData;
        if (this.batchLoadingSize == ContentListKeys.ALL_ITEMS.intValue()) {
            if (DEBUG.ON) DEBUG.out(getId() + ": this is an ALL_ITEMS batch");

            // An ALL_ITEMS batch is always loaded at position 0; any other start is reported as
            // IllegalStateException.
            if (batchStartAbsoluteDataPos != 0) throw new IllegalStateException(
                    textFormatter.invalidBatchStartPositionException(this.getId()));
            // With an ALL_ITEMS batch nothing more can be loaded, so a start past the end means
            // the page does not exist.
            if (pageFirstItemAbsoluteDataPos > batchEndAbsoluteDataPos) {
                throw new NoSuchElementException(textFormatter.elementNotExistError2(this.getId(),
                        pageFirstItemAbsoluteDataPos, batchEndAbsoluteDataPos));
            }
            // The last page may be partial. Example: 37 items with pageSize 10: page 3 covers
            // 30..min(39, 36) = 30..36.
            final int pageLastItemAbsoluteDataPos = Math.min(pageFirstItemAbsoluteDataPos + this.pageSize - 1, batchEndAbsoluteDataPos);
            // subList's end index is exclusive, hence + 1. The copy keeps the returned page
            // independent of later batch loads.
            pageData = cloneList(this.queryResult.getItems().subList(pageFirstItemAbsoluteDataPos, pageLastItemAbsoluteDataPos + 1));
        } else {
            // batch loading is turned on
            // the page start is inside the current batch
            if (pageFirstItemAbsoluteDataPos >= batchStartAbsoluteDataPos && pageFirstItemAbsoluteDataPos <= batchEndAbsoluteDataPos) {
                if (DEBUG.ON) DEBUG.out(getId() + ": page start is inside the currently loaded batch");
                // An empty batch passes the range test because its end equals its start, so it is
                // refused here.
                if (actualBatchSize == 0) throw new NoSuchElementException(textFormatter.emptyBatchError(this.getId()));

                // Converts the absolute position to an index in the batch. Example: batch loaded
                // at 20, page 3 of size 10 starts at 30, which is index 10; its last index is
                // min(19, batch size - 1).
                final int pageFirstItemPosInBatch = pageFirstItemAbsoluteDataPos - this.batchStartAbsoluteDataPos;
                final int pageLastItemPosInBatch = Math.min(pageFirstItemPosInBatch + this.pageSize - 1, actualBatchSize > 0 ? actualBatchSize - 1 : 0);
                pageData = cloneList(this.queryResult.getItems().subList(pageFirstItemPosInBatch, pageLastItemPosInBatch + 1));
            } else {
                // the page start is not in the current batch
                if (DEBUG.ON) DEBUG.out(getId() + ": page start is not in currently loaded batch");

                // Rounds down to the batch holding the page start. Example: position 45 with batch
                // 20 loads the batch at 40. This replaces the loaded batch.
                final int batchStartPos = findBatchStartPos(pageFirstItemAbsoluteDataPos, this.batchLoadingSize); // includes adjustment downward to nearest batch
                pageData = loadBatchAndSelectPage(batchStartPos, pageFirstItemAbsoluteDataPos);
            }
        }

        return pageData;
    }

    // batchSize cannot be ALL_ITEMS
    private int findBatchStartPos(int absPos, int batchSize) {
        // A negative position maps to batch 0; fetchPage never passes one because it refuses
        // negative pages first.
        if (absPos < 0) return 0; // short-circuit

        // determine batch number containing absPos
        final int batchNumber = absPos/batchSize; // batches are numbered from batch 0

        // compute the item position at the beginning of that batch
        final int batchStartPos = batchNumber*batchSize;

        // Integer division rounds down, so for a positive batch size the start never exceeds
        // absPos; these checks guard that arithmetic.
        if (batchStartPos > absPos) {
            throw new InternalError("internal error: batchStartPos is incorrect for absPos="+absPos
                    +", batchSize="+batchSize+", computed batchStartPos="+batchStartPos);
        }
        if (batchStartPos + batchSize < absPos) {
            throw new InternalError("internal error: batchStartPos is incorrect for absPos="+absPos
                    +", batchSize="+batchSize+", computed batchStartPos="+batchStartPos);
        }

        // Always a whole multiple of batchSize. Example: absPos 45, batchSize 20 gives 2 * 20 =
        // 40.
        return batchStartPos;
    }

    /**
     * Positions the iterator to the previous page.
     * Subsequent call to next or current will start from this page.
     *
     * @return DataObject iterator
     *
     * @exception RepositoryRuntimeException if an error occurs in the
     *            repository layer (e.g. if an underlying repository exception
     *            is thrown and remapped to a RepositoryRuntimeException)
     */
    public Iterator<T> previousPage() throws NoSuchElementException, RepositoryRuntimeException {
        // Moves back one page: returns page nextPageAbsolutePos - 2 and makes it the current page.
        try {
            // compute the page to be fetched
            final int previousPageAbsolutePageNumDataPos = this.nextPageAbsolutePos - 2; // page number starting from 0

            // fetch the page
            final List<T> previousPage = fetchPage(previousPageAbsolutePageNumDataPos);
            final Iterator<T> it = previousPage.iterator();
            // Set only after fetchPage succeeds, so a NoSuchElementException or a repository
            // failure leaves the position unchanged.
            this.nextPageAbsolutePos = previousPageAbsolutePageNumDataPos + 1; // side effect of previousPage call

            if (DEBUG.ON) DEBUG.out(getId() + ": set nextPageAbsolutePos to " + this.nextPageAbsolutePos);
            if (DEBUG.ON) DEBUG.out(getId() + ": returning iterator over page with " + previousPage.size()
                    + " items");
            return it;
        } catch (RepositoryException re) {
            if (DEBUG.ON) DEBUG.out(getId() + ": caught RepositoryException: " + re);
            throw new RepositoryRuntimeException(re);
        }
    }

    /**
     * Returns an iterator positioned at the current page.
     *
     * @return Iterator at the current page
     *
     * @exception RepositoryRuntimeException if an error occurs in the
     *            repository layer (e.g. if an underlying repository exception
     *            is thrown and remapped to a RepositoryRuntimeException)
     */
    public Iterator<T> currentPage() throws NoSuchElementException, RepositoryRuntimeException {
        // Returns the current page again without moving. Before the first nextPage the current
        // page is -1, and fetchPage refuses it with NoSuchElementException.
        try {
            // compute the page to be fetched
            final int currentPageAbsolutePageNumDataPos = this.nextPageAbsolutePos - 1;

            // fetch the page
            final List<T> currentPage = fetchPage(currentPageAbsolutePageNumDataPos);
            final Iterator<T> it = currentPage.iterator();

            if (DEBUG.ON) DEBUG.out(getId() + ": returning iterator over page with " + currentPage.size()
                    + " items");

            return it;
        } catch (RepositoryException re) {
            if (DEBUG.ON) DEBUG.out(getId() + ": caught RepositoryException: " + re);
            throw new RepositoryRuntimeException(re);
        }
    }

    /**
     * Returns an iterator positioned at the next page and advance the position
     * to that new next page.
     *
     * @return DataObject iterator
     *
     * @exception RepositoryRuntimeException if an error occurs in the
     *            repository layer (e.g. if an underlying repository exception
     *            is thrown and remapped to a RepositoryRuntimeException)
     */
    public Iterator<T> nextPage() throws NoSuchElementException, RepositoryRuntimeException {
        // Returns page nextPageAbsolutePos, which becomes the current page. The first call after
        // construction or clearState returns page 0.
        try {
            // compute the page to be fetched
            final int nextPageAbsolutePageNumDataPos = this.nextPageAbsolutePos;

            // fetch the page
            final List<T> nextPage = fetchPage(nextPageAbsolutePageNumDataPos);
            final Iterator<T> it = nextPage.iterator();
            // Advanced only after fetchPage succeeds, so a failed fetch leaves the position where
            // it was.
            this.nextPageAbsolutePos++; // side effect of nextPage call

            if (DEBUG.ON) DEBUG.out(getId() + ": set nextPageAbsolutePos to " + this.nextPageAbsolutePos);
            if (DEBUG.ON) DEBUG.out(getId() + ": returning iterator over page with " + nextPage.size()
                    + " items");
            return it;
        } catch (RepositoryException re) {
            if (DEBUG.ON) DEBUG.out(getId() + ": caught RepositoryException: " + re);
            throw new RepositoryRuntimeException(re);
        }
    }

    /**
     * Direct page access is not supported; always throws
     * UnsupportedOperationException.
     *
     * @param pageNumber number of the page to get, with zero for the first page,
     *                   one for the next, and so on
     * @return never returns normally
     *
     * @exception UnsupportedOperationException always
     */
    public Iterator<T> getPage(int pageNumber)
            throws IndexOutOfBoundsException, UnsupportedOperationException, RepositoryRuntimeException {
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.getPage called, pageNumber=" + pageNumber);
        if (DEBUG.ON) DEBUG.out(getId() + ": this PagedResult does not support direct page access, call isGetPageSupported to check for this capability");

        // Always throws, consistent with isGetPageSupported and hasPage returning false.
        throw new UnsupportedOperationException(textFormatter.unsupportedPageAccessError(this.getId()));
    }

    // loads the batch starting at the given position from the adapter
    private void loadBatch(int batchStartAbsDataPos) throws RepositoryException {
        if (DEBUG.ON) DEBUG.out(getId() + ": loading batch starting at position " + batchStartAbsDataPos);
        // A negative start is refused before the adapter is called.
        if (batchStartAbsDataPos < 0) {
            throw new IllegalArgumentException(textFormatter.negativeBatchStartPosError(this.getId()));
        }

        if (DEBUG.ON) DEBUG.out(getId() + ": calling adapter to request batch at pos " + batchStartAbsDataPos
                + " of size " + batchLoadingSize
                + ", maxItemsSize=" + maxItemsSize);

        // If fetchItems throws, the previous batch, its start and batchLoaded stay as they were.
        this.queryResult = this.adapter.fetchItems(this.queryMeta, batchStartAbsDataPos, this.batchLoadingSize, this.maxItemsSize);

        // The returned batch may be shorter than batchLoadingSize, or empty, at the end of the
        // data.
        final int actualBatchSize = queryResult.getItems().size();

        if (DEBUG.ON) DEBUG.out(getId() + ": retrieved batch of size " + actualBatchSize
                + ", hasPrevious=" + queryResult.hasPreviousItem()
                + ", hasNext=" + queryResult.hasNextItem());

        // mark the position of this new batch
        this.batchStartAbsoluteDataPos = batchStartAbsDataPos;

        if (DEBUG.ON) DEBUG.out(getId() + ": actualBatchSize=" + actualBatchSize
                + ", set batchStartAbsoluteDataPos to " + this.batchStartAbsoluteDataPos);

        // sanity check
        if (this.maxItemsSize != ContentListKeys.ALL_ITEMS.intValue() && batchStartAbsDataPos + actualBatchSize > this.maxItemsSize) {
            // Runs after queryResult and the batch start have been replaced. A batch reaching past
            // maxItemsSize gives IllegalStateException.
            throw new IllegalStateException(textFormatter.batchPastMaxError(getId()));
        }

        // Set last, so a first load that throws leaves batchLoaded false and ensureBatchLoaded
        // retries on the next access.
        this.batchLoaded = true;
    }

    // loads the batch at the given position and returns a copy of the page starting at pageFirstItemAbsDataPos
    private List<T> loadBatchAndSelectPage(int batchStartAbsDataPos, int pageFirstItemAbsDataPos)
            throws RepositoryException {
        // Replaces the loaded batch, then copies the page that starts at pageFirstItemAbsDataPos
        // out of it.
        if (DEBUG.ON) DEBUG.out(getId() + ": loadBatchAndSelectPage called"
                + ", batchStartAbsDataPos=" + batchStartAbsDataPos
                + ", pageFirstItemAbsDataPos=" + pageFirstItemAbsDataPos);

        loadBatch(batchStartAbsDataPos); // this sets this.batchLoaded to true

        final int actualBatchSize = queryResult.getItems().size();

        // The page was outside the old batch and the new one is empty, so the page does not exist.
        if (actualBatchSize == 0) {
            // no items in this batch
            throw new NoSuchElementException(textFormatter.batchEmptyError(this.getId(), batchStartAbsDataPos));
        }

        final int newBatchEndAbsoluteDataPos = batchStartAbsDataPos + (actualBatchSize > 0 ? actualBatchSize - 1 : 0);

        if (DEBUG.ON) DEBUG.out(getId() + ": actualBatchSize=" + actualBatchSize);
        if (DEBUG.ON) DEBUG.out(getId() + ": newBatchEndAbsoluteDataPos=" + newBatchEndAbsoluteDataPos);
        if (DEBUG.ON) DEBUG.out(getId() + ": batchStartAbsDataPos=" + batchStartAbsDataPos);

        // the first item of the page must lie within the newly loaded batch
        boolean itemExistsAtPos = (pageFirstItemAbsDataPos >= batchStartAbsDataPos
            && pageFirstItemAbsDataPos <= newBatchEndAbsoluteDataPos);

        // The data may end before the page start. Example: batch loaded at 40 with 3 items covers
        // 40..42, so a page starting at 45 is refused.
        if (!itemExistsAtPos) {
            throw new NoSuchElementException(textFormatter.elementNotExistError3(this.getId(),
                    pageFirstItemAbsDataPos));
        }

        if (DEBUG.ON) DEBUG.out(getId() + ": pageFirstItemAbsDataPos=" + pageFirstItemAbsDataPos);
        if (DEBUG.ON) DEBUG.out(getId() + ": pageSize=" + this.pageSize);
        if (DEBUG.ON) DEBUG.out(getId() + ": pageFirstItemPosInBatch + pageSize -1=" + (pageFirstItemAbsDataPos + this.pageSize -1));

        // Example: batch at 40 with 20 items and a page at 50 of size 10 gives indices 10..min(19,
        // 19) = 10..19.
        final int pageFirstItemPosInBatch = pageFirstItemAbsDataPos - batchStartAbsDataPos;
        final int pageLastItemPosInBatch = Math.min(pageFirstItemPosInBatch + this.pageSize - 1, actualBatchSize > 0 ? actualBatchSize - 1 : 0);
        // will either be this page in this batch or the partial page ending the batch

        if (DEBUG.ON) DEBUG.out(getId() + ": pageLastItemPosInBatch=" + pageLastItemPosInBatch);

        // select the items within the page from the contained batch
        return cloneList(queryResult.getItems().subList(pageFirstItemPosInBatch, pageLastItemPosInBatch + 1));
    }

    private void clearState() {
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.clearState called");
        // 0 means no page has been handed out; getCurrentPageNumber then reports -1, and
        // previousPage and currentPage fail until nextPage is called.
        this.nextPageAbsolutePos = 0; // first page is page 0, next is page 1, etc. ==> this is the next page we will retrieve
        if (DEBUG.ON) DEBUG.out(getId() + ": set nextPageAbsolutePos to " + this.nextPageAbsolutePos);
        // Dropping the batch forces the next access to load from position 0 under the current
        // sort, filter and sizes.
        this.batchLoaded = false; // there is no data loaded
        if (DEBUG.ON) DEBUG.out(getId() + ": set batchLoaded to " + this.batchLoaded);
        // The settings (sizes, criteria, adapter) are kept; only the position and the loaded data
        // are cleared.
        this.batchStartAbsoluteDataPos = 0;
        this.queryResult = null;
        if (DEBUG.ON) DEBUG.out(getId() + ": new queryResult=" + this.queryResult);
    }

    /**
     * Close the PagedResult.
     */
    public void close() {
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.close called");
        // Only the paging state is cleared, and the adapter is not called, so the object can still
        // be used afterwards.
        clearState();
    }

    /**
     * Resets the adapter and the paging state.
     *
     * @exception RepositoryRuntimeException if an error occurs in the
     *            repository layer (e.g. if an underlying repository exception
     *            is thrown and remapped to a RepositoryRuntimeException)
     */
    public void reset() throws RepositoryRuntimeException {
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.reset called");
        try {
            // The adapter is reset first; if that throws, the paging state is left untouched.
            this.adapter.reset();
        } catch (RepositoryException re) {
            throw new RepositoryRuntimeException(re);
        }
        // clear the paging state after the adapter has been reset
        clearState();
    }

    /**
     * This method is used to set the "target number" of items per page.
     * When getPageSize is called after this method, it should return the
     * value passed into this method call.
     * <p>Unless the batch loading size is ALL_ITEMS, the batch loading size
     * is set to the requested size as well.  The paging state is cleared.
     *
     * @param requestedSize size that the page should hold; must be a
     *        positive integer.
     *
     * @exception RepositoryRuntimeException if a side-effect triggers a RepositoryException
     */
    public void resize(int requestedSize) throws RepositoryRuntimeException {
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.resize called, requestedSize=" + requestedSize);
        // An invalid size throws before any field changes, so the page size, batch size and
        // position stay as they were.
        this.pageSize = validatePageSize(requestedSize); // may throw IAE
        if (DEBUG.ON) DEBUG.out(getId() + ": set pageSize=" + this.pageSize);
        // unless the batch loading size is ALL_ITEMS, it follows the new page size
        if (this.batchLoadingSize != ContentListKeys.ALL_ITEMS.intValue()) {
            // The batch size becomes one page, dropping any earlier multiple. Example: page 10
            // with batch 20, then resize(25), gives page 25 and batch 25. Equal values always pass
            // the multiple check.
            this.batchLoadingSize = validateBatchLoadingSize(requestedSize, this.pageSize); // may throw IAE
            if (DEBUG.ON) DEBUG.out(getId() + ": set batchLoadingSize=" + this.batchLoadingSize);
        }

        // reset paging state
        clearState();
    }

    /**
     * The current order in which the results are sorted.
     * @return the current sort order
     */
    public SortOrder getSortOrder () {
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.getSortOrder called");
        SortOrder so = this.queryMeta.getSortCriteria().getOrder();
        if (DEBUG.ON) DEBUG.out(getId() + ": returning " + so);
        return so;
    }

    /**
     * The name of the object property for which the result is sorted. The
     * names of sortable properties may be obtained by calling
     * getSortableProperties.
     * @see #getSortableProperties() getSortableProperties
     * @return property to use for sorting
     */
    public String getSortProperty() {
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.getSortProperty called");
        String sortProperty = this.queryMeta.getSortCriteria().getProperty();
        if (DEBUG.ON) DEBUG.out(getId() + ": returning " + sortProperty);
        return sortProperty;
    }

    /**
     * Returns the Locale used to sort this item.
     * If no value was explicitly set, null is returned.
     *
     * @return Locale for this sort or null
     */
    public Locale getSortLocale() {
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.getSortLocale called");
        Locale locale = this.queryMeta.getSortCriteria().getLocale();
        if (DEBUG.ON) DEBUG.out(getId() + ": returning " + locale);
        return locale;
    }
    
    /**
     * This method must be used to change the sort order of items.
     * The data is not refreshed by this call; the paging state is cleared.
     *
     * @param sortOrder the new sort order
     * @param sortByProperty the property name by which the items should be sorted
     * @param sortLocale The Locale to use or null
     *
     * @exception UnsupportedOperationException if this operation is not
     *            supported by the implementation
     * @exception RepositoryRuntimeException if an error occurs in the
     *            repository layer (e.g. if an underlying repository exception
     *            is thrown and remapped to a RepositoryRuntimeException)
     */
    public void reSort(SortOrder sortOrder, String sortByProperty, Locale sortLocale)
            throws UnsupportedOperationException, RepositoryRuntimeException{
        // Validation may query the adapter for sortable properties; an invalid combination throws
        // before queryMeta changes.
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.reSort called, sortOrder=" + sortOrder
            + ", sortByProperty=" + sortByProperty + ", sortLocale=" + sortLocale);
        // validation
        SortCriteria sortCriteria = validateSortCriteria(this.queryMeta.getContentContext(), sortByProperty, sortOrder, sortLocale);
        // Changes the shared QueryMetadata in place; later fetches and counts use the new sort.
        this.queryMeta.setSortCriteria(sortCriteria);
        // No data is fetched here; the next access reloads from page 0.
        clearState(); // force the next call to load a new batch
    }

    /**
     * Returns the filter method used to perform a filter.
     *
     * @return filter method used to perform filtering
     */
    public FilterMethod getFilterMethod() throws RepositoryRuntimeException {
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.getFilterMethod called");
        FilterMethod fm = this.queryMeta.getFilterCriteria().getFilterMethod();
        if (DEBUG.ON) DEBUG.out(getId() + ": returning " + fm);
        return fm;
    }

    /**
     * Returns the filter string used to perform a filter.
     *
     * @return the string to filter on
     */
    public String getFilterString() throws RepositoryRuntimeException {
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.getFilterString called");
        String filterString = this.queryMeta.getFilterCriteria().getString();
        if (DEBUG.ON) DEBUG.out(getId() + ": returning " + filterString);
        return filterString;
    }

    /**
     * Returns the filter property by which the results were filtered.
     *
     * @return property to filter on
     */
    public String getFilterProperty() throws RepositoryRuntimeException {
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.getFilterProperty called");
        String filterProperty = this.queryMeta.getFilterCriteria().getProperty();
        if (DEBUG.ON) DEBUG.out(getId() + ": returning " + filterProperty);
        return filterProperty;
    }

    /**
     * @return the Locale for this filter
     */
    public Locale getFilterLocale() throws RepositoryRuntimeException {
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.getFilterLocale called");
        Locale locale = this.queryMeta.getFilterCriteria().getLocale();
        if (DEBUG.ON) DEBUG.out(getId() + ": returning " + locale);
        return locale;
    }
    
    /**
     * This method must be used to change the filtering method for the items
     * contained in this result set.
     *
     * @param filterMethod filter method used to perform filtering
     * @param filterString object that items are compared to
     * @param filterByProperty the property in the items that are compared
     *        to the filter string to limit the displayed subset.
     *        The legal values are the values returned by the
     *        getFilterableProperties method
     * @param filterLocale The Locale to use or null
     *
     * @exception UnsupportedOperationException if this operation is not supported by the implementation
     * @exception IllegalArgumentException if the filter settings are invalid
     * @exception RepositoryRuntimeException if an error occurs in the
     *            repository layer (e.g. if an underlying repository exception
     *            is thrown and remapped to a RepositoryRuntimeException)
     */
    public void reFilter (FilterMethod filterMethod, String filterString, String filterByProperty,
            Locale filterLocale)
            throws UnsupportedOperationException, IllegalArgumentException, RepositoryRuntimeException {
        // Same rules as the constructor: property, method and string together, locale optional,
        // and "path" strings normalized.
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.reFilter called, filterMethod=" + filterMethod + ", filterString=" + filterString
                + ", filterByProperty=" + filterByProperty + ", filterLocale=" + filterLocale);
        FilterCriteria filterCriteria = validateFilterCriteria(this.queryMeta.getContentContext(), filterByProperty, filterMethod, filterString, filterLocale);
        // Changes the shared QueryMetadata in place; the next access reloads from page 0.
        this.queryMeta.setFilterCriteria(filterCriteria);
        clearState(); // force the next call to load a new batch
    }

    /**
     * Returns a Set of names of the properties by which items may be sorted natively.
     * @return set of strings that are sortable natively
     *
     * @throws RepositoryRuntimeException if a RepositoryException is thrown by the underlying adapter method
     */
    public Set<String> getNativeSortableProperties() throws RepositoryRuntimeException {
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.getNativeSortableProperties called");
        Set<String> result;
        try {
            result = this.adapter.getNativeSortableProperties(this.queryMeta.getContentContext());
        } catch (RepositoryException re) {
            if (DEBUG.ON) DEBUG.out(getId() + ": caught RepositoryException: " + re);
            throw new RepositoryRuntimeException(textFormatter.rethrowRepoException4(this.getId()), re);
        }
        if (DEBUG.ON) DEBUG.out(getId() + ": returning " + result);
        return result;
    }

    /**
     * Returns a Set of FilterMethods that can be used for native filtering.
     * @return set of filter methods supported natively
     *
     * @throws RepositoryRuntimeException if a RepositoryException is thrown by the underlying adapter method
     */
    public Set<FilterMethod> getNativeFilterMethods() throws RepositoryRuntimeException {
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.getNativeFilterMethods called");
        Set<FilterMethod> result;
        try {
            result = this.adapter.getNativeFilterMethods(this.queryMeta.getContentContext());
        } catch (RepositoryException re) {
            if (DEBUG.ON) DEBUG.out(getId() + ": caught RepositoryException: " + re);
            throw new RepositoryRuntimeException(textFormatter.rethrowRepoException5(this.getId()), re);
        }
        if (DEBUG.ON) DEBUG.out(getId() + ": returning " + result);
        return result;
    }
    
    /**
     * Returns a Set of names of the properties by which items may be filtered natively.
     * @return set of strings that are filterable natively
     *
     * @throws RepositoryRuntimeException if a RepositoryException is thrown by the underlying adapter method
     */
    public Set<String> getNativeFilterableProperties() throws RepositoryRuntimeException {
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.getNativeFilterableProperties called");
        Set<String> result;
        try {
            result = this.adapter.getNativeFilterableProperties(this.queryMeta.getContentContext());
        } catch (RepositoryException re) {
            if (DEBUG.ON) DEBUG.out(getId() + ": caught RepositoryException: " + re);
            throw new RepositoryRuntimeException(textFormatter.rethrowRepoException5(this.getId()), re);
        }
        if (DEBUG.ON) DEBUG.out(getId() + ": returning " + result);
        return result;
    }

    // sort operators
    /**
     * Returns a Set of names of the properties for which objects can be
     * sorted, whether this functionality is supported natively by the
     * implementation or as an extension.  The properties that support
     * native sorting are exposed separately.
     *
     * @throws RepositoryRuntimeException if a RepositoryException is thrown by the underlying adapter method
     */
    public Set<String> getSortableProperties() throws RepositoryRuntimeException {
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.getSortableProperties called");
        Set<String> result;
        try {
            result = this.adapter.getAllSortableProperties(this.queryMeta.getContentContext());
        } catch (RepositoryException re) {
            if (DEBUG.ON) DEBUG.out(getId() + ": caught RepositoryException: " + re);
            throw new RepositoryRuntimeException(textFormatter.rethrowRepoException6(this.getId()), re);
        }
        if (DEBUG.ON) DEBUG.out(getId() + ": returning " + result);
        return result;
    }

    // filter operators
    /**
     * Returns a Set of FilterMethods that are supported either natively
     * or as an extension.  The Filter methods
     * that support native filtering are exposed separately.
     *
     * @throws RepositoryRuntimeException if a RepositoryException is thrown by the underlying adapter method
     */
    public Set<FilterMethod> getSupportedFilterMethods() throws RepositoryRuntimeException {
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.getSupportedFilterMethods called");
        Set<FilterMethod> result;
        try {
            result = this.adapter.getAllFilterMethods(this.queryMeta.getContentContext());
        } catch (RepositoryException re) {
            if (DEBUG.ON) DEBUG.out(getId() + ": caught RepositoryException: " + re);
            throw new RepositoryRuntimeException(textFormatter.rethrowRepoException2(this.getId()), re);
        }
        if (DEBUG.ON) DEBUG.out(getId() + ": returning " + result);
        return result;
    }

    /**
     * Returns a Set of names of properties by which results could be filtered,
     * whether this functionality is implemented natively by the
     * implementation or not.  The properties that support filtering
     * natively are exposed separately.
     * @return set of strings that are filterable
     *
     * @throws RepositoryRuntimeException if a RepositoryException is thrown by the underlying adapter method
     */
    public Set<String> getFilterableProperties() throws RepositoryRuntimeException {
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.getFilterableProperties called");
        Set<String> result;
        try {
            result = this.adapter.getAllFilterableProperties(this.queryMeta.getContentContext());
        } catch (RepositoryException re) {
            if (DEBUG.ON) DEBUG.out(getId() + ": caught RepositoryException: " + re);
            throw new RepositoryRuntimeException(textFormatter.rethrowRepoException1(this.getId()), re);
        }
        if (DEBUG.ON) DEBUG.out(getId() + ": returning " + result);
        return result;
    }

    public String toString() {
        return "[CMPagedResult "+getId()+"]";
    }

    /**
     * Returns the "batch loading size" as specified by the ContentContext at
     * construction time, the default value, or the current value as set by
     * calls to setBatchLoadingSize or resize.
     */
    public int getBatchLoadingSize() throws RepositoryRuntimeException {
        return this.batchLoadingSize;
    }

    /**
     * This method is used to set the target number of items loaded as a batch.
     * This is in contrast to the total number of items in each page of the result.
     * <p> Changes are only accepted before iteration over the result starts.
     * <p> Note that the batch loading size must be ALL_ITEMS or a multiple of the page size.
     *
     * @param requestedSize ALL_ITEMS or a positive multiple of the page size
     *
     * @throws RepositoryRuntimeException if not called on a fresh paged result
     */
    public void setBatchLoadingSize(int requestedSize) throws RepositoryRuntimeException {
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.setBatchLoadingSize called, requestedSize=" + requestedSize);
        // Refused once a page has been handed out. Calls that load a batch without moving, such as
        // hasNextPage or getTotalItemCount, do not block the change, and clearState below drops
        // that batch.
        if (this.nextPageAbsolutePos != 0) {
            throw new RepositoryRuntimeException(textFormatter.batchSizeChangedError());
        }
        // Validated against the current page size, so it must be ALL_ITEMS or a positive multiple
        // of it.
        this.batchLoadingSize = validateBatchLoadingSize(requestedSize, this.pageSize); // may throw IAE
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.setBatchLoadingSize: setting batchLoadingSize=" + this.batchLoadingSize);
        clearState();
    }

    public IAdapter<T> getAdapter() throws RepositoryRuntimeException {
        if (DEBUG.ON) DEBUG.out(getId() + ": CMPR.getAdapter called, returning adapter=" + adapter);
        return adapter;
    }

    // returns a modifiable copy of the list, independent of the loaded batch
    private List<T> cloneList(List<T> origList) {
        // Shallow copy: the items themselves are shared, but the returned list can be changed
        // without touching the batch.
        final int actualSize = origList.size();

        final ArrayList<T> r = new ArrayList<T>(actualSize);

        Iterator<T> origListIt = origList.iterator();

        for (int i=0; i<actualSize; i++ ) {
            final T item;
            item = origListIt.next();
            r.add(item);
        }

        return r;
    }

}
