/*
 * Serves pages of a list of items held entirely in memory, sorting and filtering it locally with
 * comparators and filters that TypeInspector builds from a CustomImplRegistry. The full list
 * either comes from the constructor or is loaded once on demand through the item loader, and is
 * kept in allItems. The result of the most recent sort and filter is kept in lastQueryItems,
 * together with the context and criteria that produced it. Each fetchItems call compares its
 * criteria with the recorded ones: an unchanged query reuses lastQueryItems, a changed sort
 * re-sorts it, and a changed filter rebuilds it from allItems. A page is then cut from that list
 * and capped at maxItemsSize, the same cap fullSize applies, and a ContentContext different from
 * the recorded one is rejected.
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
import com.bea.p13n.pagination.SortOrder;
import com.bea.p13n.util.debug.Debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class DirectAccessInMemoryQueryProcessorImpl<T> implements IQueryProcessor<T>
{
    private static final long serialVersionUID = 128324625L;
    private static final PagingExceptionTextFormatter textFormatter = new PagingExceptionTextFormatter();
    private static final Debug DEBUG = Debug.getInstance(DirectAccessInMemoryQueryProcessorImpl.class);

    /**
     * Used only when no item list was given to the constructor, to fetch every item in a single
     * call.
     */
    private IItemLoader<T> itemLoader;
    /**
     * Handed to TypeInspector so it can choose comparators and filters that fit the items' type.
     */
    private Class<?> beanType;

    /**
     * True once lastQueryItems and the three recorded fields describe a finished query; set in the
     * constructor when items are given, otherwise by initializeDataIfNeeded on the first fetch.
     */
    private boolean dataInitialized;

    /**
     * Every item, unfiltered; null until supplied or loaded. When no filter applies, sorting works
     * on this list itself, so its order can change between calls.
     */
    private List<T> allItems;

    // the full list of items that are in the entire content list after applying the last
    // sort and filter criteria
    private List<T> lastQueryItems;

    /**
     * After initialization this is the only context accepted; fetchItems throws for any other.
     */
    private ContentContext lastContentContext;
    /**
     * Together with lastFilterCriteria, compared with equals on each fetch to decide whether to
     * reuse, re-sort or rebuild lastQueryItems.
     */
    private SortCriteria lastSortCriteria;
    private FilterCriteria lastFilterCriteria;

    public DirectAccessInMemoryQueryProcessorImpl(ContentContext context,
                                                  Class<?> beanType,
                                                  IItemLoader<T> itemLoader,
                                                  List<T> items)
    {
        DEBUG.out("IMQP ctor called, beanType=" + beanType +
                  ", itemLoader=" + itemLoader);
        this.itemLoader = itemLoader;
        this.beanType = beanType;

        // With items supplied, the processor starts as if an unsorted, unfiltered query had
        // already run, so the first fetch only does work if its criteria differ from those.
        if (items != null)
        {
            // The given list is kept by reference, and lastQueryItems shares it.
            allItems = items;
            lastQueryItems = allItems;
            lastContentContext = context;
            lastFilterCriteria = new FilterCriteria(FilterMethod.UNFILTERED);
            lastSortCriteria = new SortCriteria(SortOrder.UNSORTED);
            dataInitialized = true;
        }
        else
            dataInitialized = false;
    }

    /**
     * Counts the items a query yields, capped at maxItemsSize unless that is ALL_ITEMS; for
     * example 40 matching items with maxItemsSize 25 gives 25.
     */
    public int fullSize(ContentContext context, FilterCriteria filterCriteria,
                        CustomImplRegistry implRegistry,
                        int maxItemsSize)
        throws RepositoryException
    {
        DEBUG.out("IMQP.fullSize called, filterCriteria=" + filterCriteria +
                  ", maxItemsSize=" + maxItemsSize);
        // Loads allItems if needed but does not mark the data initialized, so a later fetch still
        // builds lastQueryItems; the load is skipped on that later fetch because allItems is
        // already set.
        loadAllItemsIfNeeded(context,
                             SortCriteria.UNSORTED,
                             filterCriteria);
        // Before any query has run, the count comes from allItems, filtering into a separate list
        // when a filter is set; sorting is skipped because it cannot change the count.
        if(lastQueryItems==null)
        {
            int fullSize = allItems.size();
            FilterMethod filterMethod = filterCriteria.getFilterMethod();
            if(!filterMethod.equals(FilterMethod.UNFILTERED))
            {
                DEBUG.out("need to filter items in-memory to get accurate count");
                List<T> filteredItems = filterItems(context,
                                                    allItems,
                                                    filterCriteria,
                                                    implRegistry);
                fullSize = filteredItems.size();
                DEBUG.out("after filtering in-memory, fullSize=" + fullSize);
            }
            if(maxItemsSize!=ContentListKeys.ALL_ITEMS.intValue() &&
               fullSize > maxItemsSize)
            {
                fullSize=maxItemsSize;
            }
            DEBUG.out("returning fullSize=" + fullSize);
            return fullSize;
        }

        // Once a query has run, the size of the last query result is used, and the filterCriteria
        // argument plays no part in the count.
        int lastQueryItemsSize=lastQueryItems.size();
        if(maxItemsSize!=ContentListKeys.ALL_ITEMS.intValue() &&
           lastQueryItemsSize > maxItemsSize)
        {
            lastQueryItemsSize=maxItemsSize;
        }
        DEBUG.out("returning lastQueryItemsSize=" + lastQueryItemsSize);
        return lastQueryItemsSize;
    }

    /**
     * Criteria given here are not stored; only those passed to fetchItems are recorded and
     * compared.
     */
    public void setCriteria(ContentContext context, SortCriteria sc, FilterCriteria fc, int maxItemsSize)
    {
        // Intentionally does nothing; data is initialized lazily when items are fetched.
    }

    /**
     * Translates paging sort criteria into the form the item loader takes: null or UNSORTED map to
     * the loader's UNSORTED constant, and any other order gives sorted criteria whose ascending
     * flag is true only for ASCENDING, so DESCENDING yields false.
     */
    private static com.bea.content.spi.flexspi.common.SortCriteria getManagerSortCriteria(com.bea.content.paging.SortCriteria sortCriteria)
    {
        final com.bea.content.spi.flexspi.common.SortCriteria defaultSortCriteria =
                com.bea.content.spi.flexspi.common.SortCriteria.UNSORTED;

        if (sortCriteria == null)
        {
            return defaultSortCriteria;
        }
        SortOrder order = sortCriteria.getOrder();
        if (order.equals(SortOrder.UNSORTED))
        {
            return defaultSortCriteria;
        }

        boolean orderAscending = order.equals(SortOrder.ASCENDING);
        String property = sortCriteria.getProperty();
        Locale locale = sortCriteria.getLocale();

        return new com.bea.content.spi.flexspi.common.SortCriteria(true, orderAscending, property, locale);
    }

    /**
     * Translates paging filter criteria for the item loader: null or UNFILTERED map to the
     * loader's UNFILTERED constant, and any other method is copied across with its string,
     * property and locale.
     */
    private static com.bea.content.spi.flexspi.common.FilterCriteria getManagerFilterCriteria(com.bea.content.paging.FilterCriteria filterCriteria)
    {
        final com.bea.content.spi.flexspi.common.FilterCriteria defaultFilterCriteria =
                com.bea.content.spi.flexspi.common.FilterCriteria.UNFILTERED;

        if (filterCriteria == null)
        {
            return defaultFilterCriteria;
        }
        FilterMethod filterMethod = filterCriteria.getFilterMethod();
        if (filterMethod.equals(FilterMethod.UNFILTERED))
        {
            return defaultFilterCriteria;
        }

        return new com.bea.content.spi.flexspi.common.FilterCriteria(true, filterCriteria.getString(),
                filterCriteria.getFilterMethod(),
                filterCriteria.getProperty(),
                filterCriteria.getLocale());
    }


    /**
     * Fetches the whole list from the item loader at most once; it returns early when data is
     * already initialized or allItems is set, so the criteria passed reach the loader only on that
     * first load.
     */
    private void loadAllItemsIfNeeded(ContentContext context,
                                      SortCriteria sc, FilterCriteria fc)
        throws RepositoryException
    {
        if(dataInitialized)
        {
            return;
        }

        if(allItems!=null)
        {
            // all items already loaded
            return;
        }

        DEBUG.out("IMQP.loadAllItemsIfNeeded called, dataInitialized=" +
                  dataInitialized +
                  ", sc=" + sc);

        DEBUG.out("*** FETCHING ALL ITEMS ***");
        // The ALL_ITEMS limit asks for the complete list; the callers still filter and sort
        // allItems in memory where their criteria require it.
        com.bea.content.spi.flexspi.common.QueryResult<T> qr = itemLoader.fetchAllItems(context,
                                                     getManagerSortCriteria(sc),
                                                     getManagerFilterCriteria(fc),
                                                     ContentListKeys.ALL_ITEMS);
        allItems = qr.results();
        DEBUG.out("loaded " + allItems.size() + " items into allItems");
    }

    /**
     * Builds lastQueryItems for the first query and records its context and criteria. Because it
     * records the very objects fetchItems then compares against, the call that initializes always
     * falls into the same-criteria branch there.
     */
    private void initializeDataIfNeeded(ContentContext context,
                                        SortCriteria sortCriteria,
                                        FilterCriteria filterCriteria,
                                        CustomImplRegistry implRegistry)
        throws RepositoryException
    {
        if (dataInitialized)
        {
            return;
        }
        DEBUG.out("IMQP.initializeDataIfNeeded called, dataInitialized=false");

        loadAllItemsIfNeeded(context, sortCriteria, filterCriteria);

        SortOrder sortOrder = sortCriteria.getOrder();
        FilterMethod filterMethod = filterCriteria.getFilterMethod();

        if (filterMethod.equals(FilterMethod.UNFILTERED) &&
                sortOrder.equals(SortOrder.UNSORTED))
        {
            // no sorting or filtering needed; reuse allItems directly
            lastQueryItems = allItems;
            DEBUG.out("not sorting/filtering -- setting lastQueryItems to allItems, size=" +
                      lastQueryItems.size());
        }
        else
        {
            // With a filter, filtering builds a new list; with only a sort, the sort reorders
            // allItems in place. Either result becomes lastQueryItems.
            lastQueryItems = filterAndSortItems(context, allItems, filterCriteria, sortCriteria, implRegistry);
            DEBUG.out("sorting/filtering -- setting lastQueryItems to lastQueryItems, size=" +
                      lastQueryItems.size());
        }

        lastContentContext = context;
        lastFilterCriteria = filterCriteria;
        lastSortCriteria = sortCriteria;
        dataInitialized = true;
    }


    /**
     * Returns numItems items starting at startPos from the current query result, or every item up
     * to maxItemsSize when numItems is ALL_ITEMS, with flags telling whether items exist before
     * and after the page.
     */
    public QueryResult<T> fetchItems(ContentContext contentContext, SortCriteria sortCriteria,
                                     FilterCriteria filterCriteria,
                                     CustomImplRegistry implRegistry,
                                     int startPos, int numItems,
                                     int maxItemsSize)
        throws RepositoryException
    {
        //-------------- (1) ARGUMENT VALIDATION ----------------------------------//

        DEBUG.out("IMQP.fetchItems called, sortCriteria=" + sortCriteria +
                  ", filterCriteria=" + filterCriteria +
                  ", startPos=" + startPos +
                  ", numItems=" + numItems);

        // All arguments are checked before any cached state is touched, so a rejected call leaves
        // the previous query intact.
        if (contentContext == null)
        {
            throw new IllegalArgumentException(textFormatter.nullObjectError("ContentContext"));
        }
        if (sortCriteria == null)
        {
            throw new IllegalArgumentException(textFormatter.nullObjectError("sortCriteria"));
        }
        if (filterCriteria == null)
        {
            throw new IllegalArgumentException(textFormatter.nullObjectError("filterCriteria"));
        }
        if (implRegistry == null)
        {
            throw new IllegalArgumentException(textFormatter.nullObjectError("implRegistry"));
        }
        if (startPos < 0)
        {
            throw new IllegalArgumentException(textFormatter.positionNegativeError());
        }

        // Zero and negative counts are rejected, except for the ALL_ITEMS value, which asks for
        // everything.
        if (numItems <= 0 && numItems != ContentListKeys.ALL_ITEMS.intValue())
        {
            throw new IllegalArgumentException("numItems invalid");
        }
        if(maxItemsSize <= 0 && maxItemsSize!=ContentListKeys.ALL_ITEMS.intValue())
        {
            throw new IllegalArgumentException("maxItemsSize invalid, maxItemsSize=" + maxItemsSize);
        }

        // process on the fly if needed, and initialize lastQueryItems
        initializeDataIfNeeded(contentContext,
                               sortCriteria,
                               filterCriteria,
                               implRegistry);

        // Each comparison relies on the equals of the context and criteria classes.
        boolean sameContentContext = contentContext.equals(lastContentContext);
        boolean sameSortCriteria = sortCriteria.equals(lastSortCriteria);
        boolean sameFilterCriteria = filterCriteria.equals(lastFilterCriteria);

        // The context check comes first: a different context fails even when the criteria match,
        // and the cached lists stay as they were.
        if (!sameContentContext)
        {
            DEBUG.out("content context changed");
            throw new IllegalArgumentException(textFormatter.contentContextChangeError(contentContext.toString(),
                                                               lastContentContext.toString()));
        }
        else if (sameContentContext && sameFilterCriteria && sameSortCriteria)
        {
            DEBUG.out("same query criteria");
            // do nothing
        }
        else if (sameFilterCriteria && !sameSortCriteria)
        {
            // When only the order changes, the set of matching items is the same, so
            // lastQueryItems is re-sorted instead of re-filtered. The sort works in place, so the
            // list object stays the same and only its order changes.
            DEBUG.out("only sort criteria changed");
            // (3) re-sort the previous lastQueryItems using the new sort criteria
            List<T> sortedLastQueryItems = sortItems(contentContext,
                                                     lastQueryItems, sortCriteria, implRegistry);
            lastQueryItems = sortedLastQueryItems;
            DEBUG.out("setting lastQueryItems to sorted set of previous lastQueryItems, size=" +
                      lastQueryItems.size());

            lastSortCriteria = sortCriteria;
        }
        else
        {
            // Any filter change rebuilds from allItems, because lastQueryItems holds only the
            // items the old filter kept.
            DEBUG.out("filter criteria, and possibly sort criteria changed");

            List<T> sortedAndFilteredLastQueryItems = filterAndSortItems(contentContext,
                                                                         allItems, filterCriteria, sortCriteria, implRegistry);
            lastQueryItems = sortedAndFilteredLastQueryItems;
            DEBUG.out("setting lastQueryItems to sorted and filtered set of allItems, size=" +
                      lastQueryItems.size());

            // Both criteria are recorded so the next call compares against this query.
            lastFilterCriteria = filterCriteria;
            lastSortCriteria = sortCriteria;
        }

        DEBUG.out("lastQueryItems has size=" + lastQueryItems.size());

        //********************************************************
        //* (4) Generate the Page of Data
        //********************************************************

        // we know we have a valid lastQueryItems; pick out the correct subset
        // to return based on the args

        DEBUG.out("maxItemsSize=" + maxItemsSize);
        List<T> selectedItems = selectItemRange(lastQueryItems,
                                                startPos, numItems, maxItemsSize);

        //-----------------------------------------------------------------------------
        // FIGURE OUT QueryResult FIELDS
        //
        // hasPreviousItem
        // hasNextItem
        //-----------------------------------------------------------------------------
        boolean hasPreviousItem;
        boolean hasNextItem;

        // A request for all items is one single batch, so neither neighbour flag is set.
        if (numItems == ContentListKeys.ALL_ITEMS.intValue())
        {
            DEBUG.out("configuring all items batch");
            hasPreviousItem = false;
            hasNextItem = false;
        }
        else
        {
            DEBUG.out("configuring partial batch");
            // Any start past zero counts as having a previous item, even when the page comes back
            // empty because startPos lies beyond the end.
            hasPreviousItem = (startPos != 0);

            DEBUG.out("startPos=" + startPos +
                      ", selectedItems.size()=" + selectedItems.size() +
                      " ==> hasPreviousItem=" + hasPreviousItem);

            // Example: startPos 10 with 10 items selected out of 25 gives 19 < 24, so hasNextItem
            // is true. An empty selection at startPos 0 gives -1 < -1, so it is false. The bound
            // is the last query result capped at maxItemsSize, as fullSize counts it.
            int lastSelectedItemPos = (startPos + selectedItems.size() - 1);
            hasNextItem = (lastSelectedItemPos < (fullSize(contentContext, filterCriteria, implRegistry, maxItemsSize) - 1));

            DEBUG.out("lastSelectedItemPos=" + lastSelectedItemPos +
                      ", lastQueryItems.size()=" + lastQueryItems.size() +
                      " ==> hasNextItem=" + hasNextItem);
        }

        return new QueryResult<T>(selectedItems, hasPreviousItem, hasNextItem);
    }

    /**
     * Orders items with a comparator chosen through TypeInspector and returns the same list
     * object, sorted in place by Collections.sort. That sort is stable, so items that compare
     * equal keep their relative order; UNSORTED returns the list untouched.
     */
    private List<T> sortItems(ContentContext context,
                              List<T> items,
                              SortCriteria sortCriteria,
                              CustomImplRegistry implRegistry)
        throws RepositoryException
    {
        DEBUG.out("IMQP.sortItems called");

        //------------------------------------------------------------------------//
        //---------------------- (1) ARGUMENT VALIDATION -------------------------//
        //------------------------------------------------------------------------//

        if (context == null)
        {
            throw new IllegalArgumentException(textFormatter.nullObjectError("context"));
        }
        if (items == null)
        {
            throw new IllegalArgumentException(textFormatter.nullObjectError("items"));
        }
        if (sortCriteria == null)
        {
            throw new IllegalArgumentException(textFormatter.nullObjectError("sortCriteria"));
        }
        SortOrder sortOrder = sortCriteria.getOrder();
        if (sortOrder == null)
        {
            throw new IllegalArgumentException(textFormatter.nullObjectError("sortOrder"));
        }

        if (sortOrder.equals(SortOrder.UNSORTED))
        {
            return items;
        }

        String sortProperty = sortCriteria.getProperty();
        Locale sortLocale = sortCriteria.getLocale();

        if (sortProperty == null)
        {
            throw new IllegalArgumentException(textFormatter.nullObjectError("sortProperty"));
        }
        // An empty property name is rejected with the same message as a null one.
        if (sortProperty.length() == 0)
        {
            throw new IllegalArgumentException(textFormatter.nullObjectError("sortProperty"));
        }

        //------------------------------------------------------------------------//
        //------------ (2) FIND THE BEST COMPARATOR FOR THE TASK -----------------//
        //------------------------------------------------------------------------//

        Comparator<T> comp;

        // The reserved property name __CUSTOM_OBJECT_SORT selects an object-level sorter from the
        // registry instead of a property comparator.
        if (sortProperty.equals("__CUSTOM_OBJECT_SORT"))
        {
            List<IObjectSorter> objectSorters = implRegistry.getObjectSorters(context);
            comp = TypeInspector.getObjectComparator(context, beanType,
                                                     objectSorters, sortLocale, true);
            // exception if null (object sorter should have been found)
            if(comp == null)
            {
                throw new UnsupportedOperationException(textFormatter.objectSortingError());
            }
        }
        else
        {
            // For a named property, the comparator is looked up through the registry's property
            // providers, property sorters and property type sorters; finding none ends in
            // UnsupportedOperationException.
            List<IPropertyProvider> propertyProviders = implRegistry.getPropertyProviders(context);
            List<IPropertySorter> propertySorters = implRegistry.getPropertySorters(context);
            List<IPropertyTypeSorter> propertyTypeSorters = implRegistry.getPropertyTypeSorters(context);
            comp = TypeInspector.getPropertyComparator(context, beanType,
                                                       propertyProviders,
                                                       propertySorters, propertyTypeSorters, sortProperty, sortLocale);
            // exception if null (property sorter should have been found)
            if(comp == null)
            {
                throw new UnsupportedOperationException(textFormatter.propertySortingError(sortProperty));
            }
        }

        // DESCENDING reverses the chosen comparator; any other order uses it as returned.
        if(sortOrder==SortOrder.DESCENDING)
        {
            comp=Collections.reverseOrder(comp);
        }

        Collections.sort(items, comp);
        return items;
    }


    /**
     * Filters first and then sorts the result, so the sort only runs over the kept items. With a
     * filter the result is a new list; without one it is the input list reordered.
     */
    private List<T> filterAndSortItems(ContentContext context,
                                       List<T> items,
                                       FilterCriteria filterCriteria,
                                       SortCriteria sortCriteria,
                                       CustomImplRegistry implRegistry)
        throws RepositoryException
    {
        DEBUG.out("IMQP.filterAndSortItems called");
        if (context == null)
        {
            throw new IllegalArgumentException(textFormatter.nullObjectError("context"));
        }
        if (items == null)
        {
            throw new IllegalArgumentException(textFormatter.nullObjectError("items"));
        }
        if (sortCriteria == null)
        {
            throw new IllegalArgumentException(textFormatter.nullObjectError("sortCriteria"));
        }
        if (filterCriteria == null)
        {
            throw new IllegalArgumentException(textFormatter.nullObjectError("filterCriteria"));
        }

        List<T> itemsAfterFiltering = filterItems(context, items, filterCriteria, implRegistry);

        List<T> itemsAfterSortingAndFiltering = sortItems(context,
                                                          itemsAfterFiltering,
                                                          sortCriteria,
                                                          implRegistry);

        return itemsAfterSortingAndFiltering;
    }

    /**
     * Returns the input list itself when unfiltered; otherwise a new ArrayList holding, in their
     * original order, the items the chosen filter accepts.
     */
    private List<T> filterItems(ContentContext context, List<T> items,
                                FilterCriteria filterCriteria, CustomImplRegistry implRegistry)
        throws RepositoryException
    {
        DEBUG.out("IMQP.filterItems called");

        //------------------------------------------------------------------------//
        //---------------------- (1) ARGUMENT VALIDATION -------------------------//
        //------------------------------------------------------------------------//

        if (context == null)
        {
            throw new IllegalArgumentException(textFormatter.nullObjectError("context"));
        }
        if (items == null)
        {
            throw new IllegalArgumentException(textFormatter.nullObjectError("items"));
        }
        if (filterCriteria == null)
        {
            throw new IllegalArgumentException("filterCriteria");
        }

        //------------------------------------------------------------------------//
        //--------------- (2) FIND THE FILTER METHOD -----------------------------//
        //------------------------------------------------------------------------//

        FilterMethod filterMethod = filterCriteria.getFilterMethod();

        if (filterMethod == null)
        {
            throw new IllegalArgumentException(textFormatter.nullObjectError("filterMethod"));
        }

        if (filterMethod.equals(FilterMethod.UNFILTERED))
        {
            return items;
        }

        String filterProperty = filterCriteria.getProperty();
        String filterString = filterCriteria.getString();
        Locale filterLocale = filterCriteria.getLocale();

        if (filterProperty == null)
        {
            throw new IllegalArgumentException(textFormatter.nullObjectError("filterProperty"));
        }

        // An empty property is treated as missing even for CUSTOM filtering, which does not use
        // the property afterwards.
        if (filterProperty.length() == 0)
        {
            throw new IllegalArgumentException(textFormatter.nullObjectError("filterProperty"));
        }

        //------------------------------------------------------------------------//
        //------------------ (3) FIND THE BEST FILTER FOR THE TASK ---------------//
        //------------------------------------------------------------------------//

        IFilter filter;

        // CUSTOM selects an object filter driven by filterString and locale; every other method
        // gets a property filter keyed by property name, method and string.
        if (filterMethod.equals(FilterMethod.CUSTOM))
        {
            List<IObjectFilter> objectFilters = implRegistry.getObjectFilters(context);
            filter = TypeInspector.getObjectFilter(context,
                                                   beanType,
                                                   objectFilters,
                                                   filterString,
                                                   filterLocale,
                                                   true);
            // exception if null i.e. no filter
            if(filter==null)
            {
                throw new UnsupportedOperationException(textFormatter.objectFilteringError());
            }
        }
        else
        {
            List<IPropertyProvider> propertyProviders = implRegistry.getPropertyProviders(context);
            List<IPropertyFilter> propertyFilters = implRegistry.getPropertyFilters(context);
            List<IPropertyTypeFilter> propertyTypeFilters = implRegistry.getPropertyTypeFilters(context);
            filter = TypeInspector.getPropertyFilter(context,
                                                     beanType,
                                                     propertyProviders,
                                                     propertyFilters,
                                                     propertyTypeFilters,
                                                     filterProperty,
                                                     filterMethod,
                                                     filterString,
                                                     filterLocale);
            // exception if null i.e. no filter
            if(filter==null)
            {
                throw new UnsupportedOperationException(textFormatter.propertyFilteringError(filterProperty, filterMethod.toString()));
            }
        }

        // Collecting into a fresh list leaves the input, which may be allItems, unchanged, so
        // later sorts of the result do not reorder allItems.
        List<T> filteredItems = new ArrayList<T>();

        for (T item : items)
        {
            if (filter.accept(context, item))
            {
                filteredItems.add(item);
            }
        }

        return filteredItems;
    }

    /**
     * Computes the end index from numItems and then caps it at maxItemsSize, both as absolute
     * positions in items. For example 25 items, startPos 10, numItems 10 and maxItemsSize 15 give
     * toIndex 20, then 15, so 5 items are returned.
     */
    private List<T> selectItemRange(List<T> items, int startPos, int numItems,
                                    int maxItemsSize)
    {
        DEBUG.out("IMQP.selectItemRange called, items.size()=" + items.size() +
                  ", startPos=" + startPos +
                  ", numItems=" + numItems +
                  ", maxItemsSize=" + maxItemsSize);

        int toIndex;
        if (numItems == ContentListKeys.ALL_ITEMS.intValue())
        {
            toIndex = items.size();
            DEBUG.out("numItems == ALL_ITEMS ==> toIndex=" + toIndex);
        }
        else
        {
            toIndex = Math.min(startPos + numItems, items.size());
            DEBUG.out("numItems != ALL_ITEMS ==> toIndex=" + toIndex);
        }

        // maxItemsSize bounds the position within the whole result, not the page length, so no
        // item at or past that index is returned.
        if (maxItemsSize != ContentListKeys.ALL_ITEMS.intValue())
        {
            toIndex = Math.min(toIndex, maxItemsSize);
            DEBUG.out("maxItemsSize != ALL_ITEMS ==> toIndex=" + toIndex);
        }

        // The result is a view of items, not a copy. It is empty if startPos is past toIndex.
        // That happens when startPos is beyond the list end or beyond maxItemsSize, for example
        // startPos 20 with maxItemsSize 15.
        List<T> selectedItems = items.subList(Math.min(startPos, toIndex), toIndex);

        DEBUG.out("  ==> selected items has size=" + selectedItems.size());

        return selectedItems;
    }

    /**
     * Returns the cached list itself, which is null if nothing was supplied or loaded yet and may
     * have been reordered by an unfiltered sort.
     */
    public List<T> getAllItems() throws RepositoryException
    {
        return allItems;
    }

    /**
     * Returns a new empty set on each call, reporting no property as sortable natively.
     */
    public Set<String> getNativeSortableProperties(ContentContext context) throws RepositoryException
    {
        return new HashSet<String>();
    }

    /**
     * Returns a new empty set on each call, reporting no property as filterable natively.
     */
    public Set<String> getNativeFilterableProperties(ContentContext context) throws RepositoryException
    {
        return new HashSet<String>();
    }
}
