/*
 * Serves pages of items from a loader that can count, fetch all items, or fetch a slice by
 * position in an identifier list, and rejects any sort other than UNSORTED and any filter other
 * than UNFILTERED. Identifiers are fetched lazily on first use through initializeItemIdsIfNeeded
 * and kept in allItemIds, which defines positions for every range request. Whole-list fetches of
 * at most 5000 items are cached in allItems together with the maxItemsSize they were fetched
 * under. fetchItems validates its arguments and delegates to fetchItemsInRange, which serves
 * ranges from the cache when present and otherwise asks the loader for just that slice.
 */
package com.bea.content.paging.internal;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.manager.i18n.PagingExceptionTextFormatter;
import com.bea.content.paging.ContentListKeys;
import com.bea.content.paging.FilterCriteria;
import com.bea.content.paging.SortCriteria;
import com.bea.content.paging.i18n.PagingLogger;
import com.bea.p13n.pagination.FilterMethod;
import com.bea.p13n.pagination.SortOrder;
import com.bea.p13n.util.debug.Debug;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implementation of IQueryProcessor backed by an object that implements
 * IDirectAccessItemLoader
 * <p>
 * Only unsorted, unfiltered queries are supported.
 */
public class OnDemandQueryProcessorImpl<T, Q> implements IQueryProcessor<T> {

	private static final long serialVersionUID = 7623423781L;

	private static final PagingExceptionTextFormatter textFormatter = new PagingExceptionTextFormatter();
	private static final Debug DEBUG = Debug.getInstance(OnDemandQueryProcessorImpl.class);

	private IDirectAccessItemLoader<T, Q> itemLoader;
	/**
	 * Becomes true once allItemIds is set, either by the four-argument constructor or by the first
	 * lazy fetch; nothing in this class sets it back to false.
	 */
	private boolean itemIdsInitialized;
	/**
	 * Positions given to the loader and the bounds of cached subranges are indexes into this list.
	 */
	private List<Q> allItemIds;
	/**
	 * When non-null, fullSize and range requests are answered from this list, and range bounds
	 * come from allItemIds.size(), so the two lists are expected to line up index for index.
	 */
	private List<T> allItems;
	// the maxItemsSize that was in effect when allItems was cached
	private int maxItemsSize;
	// largest list of all items that is kept in memory
	private final static int MAX_ALLITEMS_TO_CACHE = 5000;

	/**
	 * Identifiers stay unfetched until the first fullSize or fetchItems call; beanType is only
	 * logged.
	 */
	public OnDemandQueryProcessorImpl(Class<?> beanType, IDirectAccessItemLoader<T, Q> itemLoader) {
		DEBUG.out("ODQP ctor called, beanType=" + beanType + ", itemLoader=" + itemLoader);
		this.itemLoader = itemLoader;
		this.itemIdsInitialized = false;
	}

	/**
	 * Seeds the caches from data fetched elsewhere; items are used only when itemIds is non-null,
	 * and are recorded as fetched with no limit (ALL_ITEMS), so later limited whole-list fetches
	 * never replace them.
	 */
	public OnDemandQueryProcessorImpl(Class<?> beanType, IDirectAccessItemLoader<T, Q> itemLoader,
			List<Q> itemIds, List<T> items) {
		DEBUG.out("ODQP ctor called, beanType=" + beanType + ", itemLoader=" + itemLoader);
		this.itemLoader = itemLoader;
		if (itemIds != null) {
			this.allItemIds = itemIds;
			this.itemIdsInitialized = true;
			if (items != null) {
				this.allItems = items;
				this.maxItemsSize = ContentListKeys.ALL_ITEMS;
			}
		} else {
			this.itemIdsInitialized = false;
		}
	}

	/**
	 * The flag is set only after the loader returns, so if fetchItemIdentifiers throws, the next
	 * call tries again.
	 */
	private void initializeItemIdsIfNeeded(ContentContext context) throws RepositoryException {
		if (this.itemIdsInitialized) {
			return;
		}
		DEBUG.out("ODQPI.initializeDataIfNeeded called, itemIdsInitialized=false");

		DEBUG.out("*** FETCHING ITEM IDENTIFIERS ***");
		DEBUG.out("calling itemLoader.fetchItemIdentifiers");
		this.allItemIds = itemLoader.fetchItemIdentifiers(context);
		DEBUG.out("back from itemLoader.fetchItemIdentifiers, size=" + allItemIds.size());
		this.itemIdsInitialized = true;
	}

	/**
	 * filterCriteria and implRegistry are only logged; when a list is cached its size is returned
	 * without applying maxItemsSize, e.g. 300 cached items with maxItemsSize 100 gives 300.
	 */
	@Override
	public int fullSize(ContentContext context, FilterCriteria filterCriteria,
			CustomImplRegistry implRegistry, int maxItemsSize) throws RepositoryException {
		DEBUG.out("ODQPI.fullSize called, filterCriteria=" + filterCriteria + ", maxItemsSize="
				+ maxItemsSize);
		int numItems;
		initializeItemIdsIfNeeded(context);

		// PERFORMANCE: if we've already generated the whole list of items,
		// just return its size. Otherwise, we've got to determine the size by
		// asking the item loader.
		if (this.allItems != null) {
			DEBUG.out("using cached allItems");
			numItems = this.allItems.size();
			DEBUG.out("returning allItems.size()=" + numItems);
			return numItems;
		}

		// NOTE: we know at this point that allItems is null, so we have to do it
		// the slow way.
		DEBUG.out("*** COUNTING ALL ITEMS ***");
		DEBUG.out("calling itemLoader.countAllItems to count all items, maxItemsSize=" + maxItemsSize);
		numItems = this.itemLoader.countAllItems(context, maxItemsSize);
		DEBUG.out("back from itemLoader.countAllItems, numItems=" + numItems);
		return numItems;
	}

	/**
	 * Criteria are not stored; fetchItems checks the sort order and filter method on every call
	 * instead.
	 */
	@Override
	public void setCriteria(ContentContext context, SortCriteria sc, FilterCriteria fc, int maxItemsSize) {
		// noop
	}

	/**
	 * Fetches the requested range of items, using the cached allItems if we've
	 * already fetched it.
	 */
	private QueryResult<T> fetchItemsInRange(ContentContext context, int startPos, int requestedNumItems, int maxItemsSize)
			throws RepositoryException {

		QueryResult<T> result;
		DEBUG.out("ODQP.fetchItemsInRange called, startPos=" + startPos + ", requestedNumItems=" + requestedNumItems
				+ ", maxItemsSize=" + maxItemsSize);
		// ALL_ITEMS is the only non-positive count this check lets through.
		if (requestedNumItems != ContentListKeys.ALL_ITEMS && requestedNumItems <= 0) {
			throw new IllegalArgumentException(textFormatter.invalidValueError("numItems", requestedNumItems));
		}

		if (requestedNumItems == 0) {
			throw new IllegalArgumentException("numItems == 0");
		}

		if (maxItemsSize != ContentListKeys.ALL_ITEMS && maxItemsSize <= 0) {
			throw new IllegalArgumentException(textFormatter.invalidValueError("maxItemsSize", maxItemsSize));
		}

		if (startPos < 0) {
			throw new IllegalArgumentException(textFormatter.negativeValueError("startPos", startPos));
		}

		// make certain allItemIds is initialized before proceeding
		initializeItemIdsIfNeeded(context);

		// Whole-list request: startPos is not used to offset the returned list, only in the limit
		// check below.
		if (requestedNumItems == ContentListKeys.ALL_ITEMS) {

			DEBUG.out("requested size is ALL_ITEMS");
			// PERFORMANCE: for repeated calls for ALL_ITEMS, reuse the cached
			// list instead of fetching it again.
			if (this.allItems != null && this.maxItemsSize == maxItemsSize) {
				DEBUG.out("returning cached allItems");
				// The cache is reused only when it was fetched under the same limit, so a list cut
				// at one limit is not returned for a request with another.
				result = new QueryResult<T>(this.allItems, false, false);

			} else {
				DEBUG.out("*** FETCHING ALL ITEMS ***");
				DEBUG.out("calling itemLoader.fetchAllItems to fetch all items, maxItemsSize=" + maxItemsSize);
				com.bea.content.spi.flexspi.common.QueryResult<T> loaderQueryResult = this.itemLoader.fetchAllItems(
						context, com.bea.content.spi.flexspi.common.SortCriteria.UNSORTED,
						com.bea.content.spi.flexspi.common.FilterCriteria.UNFILTERED, maxItemsSize);
				List<T> items = loaderQueryResult.results();
				DEBUG.out("back from itemLoader.fetchAllItems, retrieved " + items.size() + " items");

				// handle maxItemsSize for allItems case
				if ((maxItemsSize != ContentListKeys.ALL_ITEMS) && ((startPos + items.size()) > maxItemsSize)) {
					// Raised when startPos plus the fetched count passes the limit, e.g. startPos
					// 0, limit 100 and 120 items returned.
					throw new IllegalStateException(textFormatter.tooManyItemsError1());
				}

				result = new QueryResult<T>(items, false, false);

				// if size is small enough, cache it in memory; a list cut at a limit does not
				// replace a cached list that has none
				if (items.size() <= MAX_ALLITEMS_TO_CACHE) {
					// A limited fetch replaces the cache only when the cache is empty or was
					// itself limited; e.g. with an unlimited list cached, a fetch with limit 50
					// returns its own items and leaves the cache as it was.
					if (this.allItems == null || this.maxItemsSize != ContentListKeys.ALL_ITEMS) {
						this.allItems = items;
						this.maxItemsSize = maxItemsSize;
					}
				} else {

					// inform that we are exceeding MAX_ALLITEMS_TO_CACHE
					PagingLogger.maxItemsToCacheExceeded(items.size(), MAX_ALLITEMS_TO_CACHE);
				}
			}

		} else {

			// fetch only requested range
			DEBUG.out("requested range");
			if (this.allItems != null) {

				// we already have the whole list of items, just return the
				// desired subrange
				DEBUG.out("returning subrange of cached allItems");
				// toIndex is the last inclusive index, clipped to the id list: startPos 10, count
				// 5 and 12 ids give toIndex 11 and items 10 to 11; startPos 20 gives fromIndex 12
				// and an empty sublist rather than an exception.
				int toIndex = Math.min(startPos + requestedNumItems - 1, allItemIds.size() - 1);
				// maxItemsSize is not applied on this path, and by the List contract subList is a
				// view backed by the cached list.
				List<T> items = allItems.subList(Math.min(startPos, toIndex + 1), toIndex + 1);
				// hasPreviousItem is true for any nonzero start, even one past the end of the
				// list.
				boolean hasPreviousItem = startPos != 0;
				boolean hasNextItem = startPos + requestedNumItems < allItemIds.size();
				result = new QueryResult<T>(items, hasPreviousItem, hasNextItem);

			} else {
				DEBUG.out("fetching item range");

				// update numItems if maxItemsSize limit would otherwise be
				// exceeded
				DEBUG.out("requestedNumItems=" + requestedNumItems);
				DEBUG.out("allItemIds.size()=" + allItemIds.size());
				// Clamps the count to the ids left after startPos, e.g. 50 requested at startPos
				// 40 with 60 ids gives 20; a startPos past the last id gives a negative count
				// here.
				int numItems = Math.min(requestedNumItems, allItemIds.size() - startPos);
				DEBUG.out("numItems=" + numItems);
				DEBUG.out("startPos=" + startPos);
				DEBUG.out("maxItemsSize=" + maxItemsSize);
				if ((maxItemsSize != ContentListKeys.ALL_ITEMS)
						&& ((startPos + numItems) >= maxItemsSize)) {
					// Trims the range to end at the limit, e.g. limit 100, startPos 90 and 20
					// items give 10; a startPos at or past the limit gives 0.
					numItems = Math.max(maxItemsSize - startPos, 0);
					DEBUG.out("updated based on maxItemsSize=" + maxItemsSize + " ==> new numItems="
							+ numItems);
				}
				if (startPos < 0) {
					throw new InternalError(textFormatter.negativeValueError("startPos", startPos));
				}
				// A negative count reaches this check when startPos lies past the end of the id
				// list and the limit branch above did not reset it.
				if (numItems < 0) {
					throw new InternalError(textFormatter.negativeValueError("numItems", numItems));
				}
				// Nothing lies within the id list and the limit, so an empty page with both flags
				// false is returned without calling the loader.
				if (numItems == 0) {
					DEBUG.out("numItems is zero ==> returning empty QueryResult");
					return new QueryResult<T>(new ArrayList<T>(), false, false);
				}
				DEBUG.out("*** FETCHING SPECIFIED ITEMS ***");
				DEBUG.out("calling itemLoader.fetchItems to fetch item range, allItemIds.size()="
						+ allItemIds.size() + ", startPos=" + startPos + ", numItems=" + numItems
						+ ", maxItemsSize=" + maxItemsSize);

				// timeFetch is a local constant false, so the timing block below never runs; when
				// true it logs the average milliseconds per item for fetches of more than 5 items.
				boolean timeFetch = false;
				long tPre = timeFetch ? System.currentTimeMillis() : 0;
				// The loader gets the whole id list plus offset and count, and the hasPrevious and
				// hasNext flags of its result are passed back unchanged.
				result = this.itemLoader.fetchItems(context, allItemIds, startPos, numItems, maxItemsSize);
				long tPost = timeFetch ? System.currentTimeMillis() : 0;
				DEBUG.out("back from itemLoader.fetchItems, queryResult size="
						+ result.getItems().size() + ", hasPrevious=" + result.hasPreviousItem()
						+ ", hasNext=" + result.hasNextItem());
				if (timeFetch) {
					int numItemsFetched = result.getItems().size();
					if (numItemsFetched > 5) {
						long tElapsed = tPost - tPre;
						long tPerItem = tElapsed / numItemsFetched;
						DEBUG.out("fetched " + numItemsFetched + " items, avg time/item="
								+ tPerItem + " msec");
					}
				}
				// handle maxItemsSize for subrange
				if ((maxItemsSize != ContentListKeys.ALL_ITEMS)
						&& (startPos + result.getItems().size() > maxItemsSize)) {
					// Checks that the loader did not return more items than the limit allows after
					// startPos.
					throw new IllegalStateException(textFormatter.tooManyItemsError2(startPos,
							result.getItems().size(), maxItemsSize));
				}
			}
		}
		return result;
	}

	/**
	 * Every argument is checked before any loader call; implRegistry must be non-null but is not
	 * otherwise used.
	 */
	@Override
	public QueryResult<T> fetchItems(ContentContext context, SortCriteria sortCriteria, FilterCriteria filterCriteria,
			CustomImplRegistry implRegistry, int startPos, int numItems, int maxItemsSize) throws RepositoryException {
		DEBUG.out("ODQPI.fetchItems called, context=" + context + ", sortCriteria=" + sortCriteria + ", filterCriteria=" + filterCriteria + ", startPos=" + startPos + ", numItems=" + numItems + ", maxItemsSize=" + maxItemsSize);

		// validate all inputs for fetchItems for startPos, requestedNumItems,
		// maxItemsSize, sortCriteria and filterCriteria, context
		if (context == null) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("context"));
		}
		if (sortCriteria == null) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("sortCriteria"));
		}
		if (filterCriteria == null) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("filterCriteria"));
		}
		if (implRegistry == null) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("implRegistry"));
		}
		if (startPos < 0) {
			throw new IllegalArgumentException(textFormatter.negativeValueError("startPos", startPos));
		}
		if (numItems <= 0 && numItems != ContentListKeys.ALL_ITEMS) {
			throw new IllegalArgumentException(textFormatter.invalidValueError("numItems", numItems));
		}
		if (maxItemsSize <= 0 && maxItemsSize != ContentListKeys.ALL_ITEMS) {
			throw new IllegalArgumentException(textFormatter.invalidValueError("maxItemsSize", maxItemsSize));
		}
		SortOrder sortOrder = sortCriteria.getOrder();
		if (sortOrder == null) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("sortOrder"));
		}

		// Sorting and filtering are not supported.
		if (!sortOrder.equals(SortOrder.UNSORTED)) {
			throw new IllegalArgumentException(textFormatter.sortNotSupportError());
		}
		FilterMethod filterMethod = filterCriteria.getFilterMethod();
		if (filterMethod == null) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("filterMethod"));
		}
		if (!filterMethod.equals(FilterMethod.UNFILTERED)) {
			throw new IllegalArgumentException(textFormatter.filterNotSupportError());
		}

		// make certain the item identifiers are there
		initializeItemIdsIfNeeded(context);

		// Passes startPos, numItems and maxItemsSize through unchanged; fetchItemsInRange checks
		// them again.
		return fetchItemsInRange(context, startPos, numItems, maxItemsSize);
	}

	/**
	 * Returns the cached list itself, or null when no whole list has been cached.
	 */
	public List<T> getAllItems() throws RepositoryException {
		return this.allItems;
	}

	public List<Q> getAllItemIds() throws RepositoryException {
		return this.allItemIds;
	}

	/**
	 * Zero until a list is cached, ALL_ITEMS when the caches were seeded through the constructor.
	 */
	public int getMaxItemsSize() {
		return this.maxItemsSize;
	}

	/**
	 * No property is reported as natively sortable or filterable, in line with fetchItems
	 * accepting only unsorted, unfiltered queries; each call returns a new empty set.
	 */
	@Override
	public Set<String> getNativeSortableProperties(ContentContext ctx) throws RepositoryException {
		return new HashSet<String>();
	}

	@Override
	public Set<String> getNativeFilterableProperties(ContentContext ctx) throws RepositoryException {
		return new HashSet<String>();
	}
}
