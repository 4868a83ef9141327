package com.bea.content.paging.internal;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.paging.ContentListKeys;
import com.bea.content.paging.FilterCriteria;
import com.bea.content.paging.SortCriteria;
import com.bea.p13n.pagination.FilterMethod;
import com.bea.p13n.pagination.SortOrder;
import com.bea.p13n.util.debug.Debug;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * This processor switches between, and serves as a facade for, the two different
 * underlying query-processor types, depending on whether sorting or filtering
 * has been requested by the user.
 * 
 */
public class DirectAccessQueryProcessor<T, Q> implements IQueryProcessor<T> {

	/**
	 * Part of the Serializable contract inherited from IQueryProcessor; changing it breaks reading
	 * back instances serialized with the old value.
	 */
	private static final long serialVersionUID = 65234239110L;

	private static final Debug DEBUG = Debug.getInstance(DirectAccessQueryProcessor.class);

	private IQueryProcessor<T> queryProcessor;

	/** Whether the current queryProcessor is the in-memory one (vs. the on-demand one) */
	private boolean usingInMemoryQueryProcessor;

	/** The full list of all items' identifiers, as fetched from the proxy */
	private List<Q> allItemIds;

	/** The non-reflective description-object for the list-item (bean) instances. */
	private Class<?> beanType;

	/** The underlying item-loader, to be passed down into the query-processor(s). */
	private IDirectAccessItemLoader<T, Q> itemLoader;


	/**
	 * @param beanType The non-reflective description-object for the list-item instances.
	 * @param itemLoader The underlying item-loader, to be passed down into the query-processor(s).
	 */
	public DirectAccessQueryProcessor(Class<?> beanType, IDirectAccessItemLoader<T, Q> itemLoader) {

		if (DEBUG.ON) {
        	DEBUG.out("DAQP ctor called, beanType=" + beanType +
        			", itemLoader=" + itemLoader + ", starting out using OnDemandQueryProcessor");
        }

		this.beanType = beanType;
		this.itemLoader = itemLoader;

		// Start out by using the on-demand query-processor
		this.queryProcessor = new OnDemandQueryProcessorImpl<T, Q>(beanType, itemLoader);
		// This flag must always match the concrete type of queryProcessor, because setCriteria
		// casts queryProcessor according to it.
		usingInMemoryQueryProcessor = false;
	}


	/** @see IQueryProcessor#setCriteria(ContentContext, SortCriteria, FilterCriteria, int) */
	public void setCriteria(ContentContext context, SortCriteria sc, FilterCriteria fc,
			int maxItemsSize) throws RepositoryException {

		if (DEBUG.ON) {
        	DEBUG.out("DAQP.setCriteria called, context=" + context + ", sc=" +
        			sc + ", fc=" + fc + ", maxItemsSize=" + maxItemsSize);
        }

		// If sorting or filtering has just been introduced by the caller, or if it has
		// just been removed, then replace the current query-processor by the alternative.
		SortOrder sortOrder = sc.getOrder();
		// sc, fc, and the order and method they return must be non-null; the equals calls below
		// are made on them directly.
		FilterMethod filterMethod = fc.getFilterMethod();

		// A switch happens only on a transition. If the kind of criteria is unchanged (still
		// sorted/filtered, or still plain), the current processor and whatever it has cached are
		// kept.
		if (this.usingInMemoryQueryProcessor &&
				sortOrder.equals(SortOrder.UNSORTED) &&
				filterMethod.equals(FilterMethod.UNFILTERED)) {

			DEBUG.out("no longer sorting or filtering -- switching from " +
					"DirectAccessInMemoryQueryProcessor to OnDemandQueryProcessor");

			// This cast holds only because the flag is set to true in the same step that installs
			// the in-memory processor.
			DirectAccessInMemoryQueryProcessorImpl<T> inMemoryQueryProcessor =
				(DirectAccessInMemoryQueryProcessorImpl<T>) this.queryProcessor;
			List<T> allItems = inMemoryQueryProcessor.getAllItems();

			// Cached items are only passed down when processing all items.
			if (maxItemsSize != ContentListKeys.ALL_ITEMS.intValue()) {
				allItems = null;
			}

			// allItemIds was captured at the last on-demand to in-memory switch, so the
			// identifiers are handed back instead of being fetched from the proxy again.
			this.queryProcessor = new OnDemandQueryProcessorImpl<T, Q>(beanType, itemLoader, this.allItemIds, allItems);
			this.usingInMemoryQueryProcessor = false;

		} else if (
				(! this.usingInMemoryQueryProcessor) &&
					(! sortOrder.equals(SortOrder.UNSORTED) || ! filterMethod.equals(FilterMethod.UNFILTERED))) {

            DEBUG.out("need to sort/filter -- switching from OnDemandQueryProcessor " +
                    "to DirectAccessInMemoryQueryProcessor");

            OnDemandQueryProcessorImpl<T, Q> onDemandQueryProcessor =
            	(OnDemandQueryProcessorImpl<T, Q>) this.queryProcessor;
            // Keep the identifiers before the on-demand processor is dropped. The in-memory
            // processor is not given them, and a later switch back needs them.
            this.allItemIds = onDemandQueryProcessor.getAllItemIds();

            List<T> allItems = onDemandQueryProcessor.getAllItems();

            // Cached items are only passed down when maxItemsSize is ALL_ITEMS.
            if (maxItemsSize != ContentListKeys.ALL_ITEMS.intValue()) {
            	allItems = null;
            }

            // context is only available here in setCriteria, so the in-memory processor is built
            // at this point, not lazily in fetchItems.
            this.queryProcessor = new DirectAccessInMemoryQueryProcessorImpl<T>(
            		context, beanType, itemLoader, allItems);
            this.usingInMemoryQueryProcessor = true;
        }
	}


	/** @see IQueryProcessor#fetchItems(ContentContext, SortCriteria, FilterCriteria, CustomImplRegistry, int, int, int) */
	public QueryResult<T> fetchItems(ContentContext context,
			SortCriteria sortCriteria, FilterCriteria filterCriteria,
			CustomImplRegistry implRegistry, int startPos, int numItems,
			int maxItemsSize) throws RepositoryException {

		if (DEBUG.ON) {
			DEBUG.out("DAQP.fetchItems called, context=" + context +
					", sortCriteria=" + sortCriteria +
					", filterCriteria=" + filterCriteria +
					", startPos=" + startPos +
					", numItems=" + numItems +
					", maxItemsSize=" + maxItemsSize);
		}

		// Goes to whichever processor the last setCriteria call chose. Sort or filter criteria
		// passed here without a prior setCriteria reach the on-demand processor.
		return queryProcessor.fetchItems(context, sortCriteria, filterCriteria,
				implRegistry, startPos, numItems, maxItemsSize);
	}


	/** @see IQueryProcessor#fullSize(ContentContext, FilterCriteria, CustomImplRegistry, int) */
	public int fullSize(ContentContext context, FilterCriteria filterCriteria,
			CustomImplRegistry implRegistry, int maxItemsSize) throws RepositoryException {

		if (DEBUG.ON) {
            DEBUG.out("DAQP.fullSize called, filterCriteria=" + filterCriteria +
            		", maxItemsSize=" + maxItemsSize);
        }

		// Like fetchItems, the count comes from the current processor, so it reflects the criteria
		// given to the last setCriteria call.
		return queryProcessor.fullSize(context, filterCriteria, implRegistry, maxItemsSize);
	}


	/**
	 * @return The sub-set of properties that are natively sortable
	 *
	 * Always returns an empty Set.
	 */
	public Set<String> getNativeSortableProperties(ContentContext context) throws RepositoryException {
		// A new empty set on every call, so no property is ever reported as natively sortable
		// here, whatever the item loader supports.
		return new HashSet<String>();
	}


	/**
	 * @return The sub-set of properties that are natively filterable
	 */
	public Set<String> getNativeFilterableProperties(ContentContext context) throws RepositoryException {
		// Unlike sorting, filterable properties are taken from the item loader as-is.
		return itemLoader.getNativeFilterableProperties(context);
	}

}
