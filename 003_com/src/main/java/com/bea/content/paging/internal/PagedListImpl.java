/*
 * Builds a paged, sortable and filterable list over a lightweight adapter, after checking the
 * batch size and the sort and filter criteria that arrive as parameters of a ContentContext. The
 * constructor stores the adapter, turns the caller's context into a QueryMetadata that holds a
 * copy of the context plus one sort criteria and one filter criteria, and then initializes the
 * adapter with those settings. Size queries, property and method lookups are passed to the adapter
 * together with that shared QueryMetadata, and any RepositoryException is rethrown as an unchecked
 * RepositoryRuntimeException. Each call to iterator() builds a new iterator from the current query
 * metadata and batch size, and reSort and reFilter replace the criteria held in that same
 * QueryMetadata.
 */
package com.bea.content.paging.internal;

import com.bea.content.ContentContext;
import com.bea.content.PathHelper;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.federated.internal.itemloader.ContentJobItemLoader;
import com.bea.content.manager.i18n.PagingExceptionTextFormatter;
import com.bea.content.paging.ContentListKeys;
import com.bea.content.paging.FilterCriteria;
import com.bea.content.paging.IAdapter;
import com.bea.content.paging.IPagedListIterator;
import com.bea.content.paging.ISortableFilterablePagedList;
import com.bea.content.paging.SortCriteria;
import com.bea.p13n.pagination.FilterMethod;
import com.bea.p13n.pagination.SortOrder;
import com.bea.p13n.util.debug.Debug;

import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PagedListImpl<T> implements ISortableFilterablePagedList<T> {
   private static final long serialVersionUID = 1983274236L;
   /**
    * One shared formatter builds the text of every exception this class throws, so each message
    * carries the instance id from getId().
    */
   private static final PagingExceptionTextFormatter textFormatter = new PagingExceptionTextFormatter();
   /**
    * Every debug line is guarded by DEBUG.ON, so the message strings are only built when debugging
    * is enabled.
    */
   private static final Debug DEBUG = Debug.getInstance(PagedListImpl.class);
   /**
    * Assigned once in the constructor before the context is processed, because filter validation
    * asks this adapter for its item loader and its filterable properties.
    */
   private ILightweightAdapter<T> adapter;
   /**
    * Either ContentListKeys.ALL_ITEMS or a positive count; validateBatchLoadingSize is the only
    * source of values written here, both in the constructor and in setBatchLoadingSize.
    */
   private int batchLoadingSize;
   /**
    * Only ever set from validateMaxItemsSize, so it holds DEFAULT_MAX_ITEMS_SIZE for the life of
    * the list.
    */
   private int maxItemsSize;
   /**
    * Holds the copied context and the current criteria; reSort and reFilter change this object in
    * place rather than replacing it.
    */
   private QueryMetadata queryMeta;
   private static final int DEFAULT_BATCH_LOADING_SIZE = 50;
   /**
    * Assigned in the static block at the end of the class from ContentListKeys.ALL_ITEMS.
    */
   private static final int DEFAULT_MAX_ITEMS_SIZE;
   /**
    * Class-wide counter that numbers the lists as they are built; it starts at 1 and goes back to
    * 1 once it reaches Long.MAX_VALUE.
    */
   private static long nextInstanceId;
   /**
    * Per-list counter that numbers the iterators; it starts at 1 in the constructor and is used as
    * the second part of each iterator id.
    */
   private long nextIteratorInstanceId;
   private final long instanceId;

   /**
    * Prefix for debug output and exception messages, for example "id=7" for the seventh list
    * built, so the lines of different lists can be told apart.
    */
   private String getId() {
      return "id=" + this.instanceId;
   }

   public PagedListImpl(ContentContext context, ILightweightAdapter<T> lwa) throws RepositoryException {
      this.nextIteratorInstanceId = 1L;
      // Wraps the counter before the post-increment below so that it cannot overflow into negative
      // ids.
      if (nextInstanceId == Long.MAX_VALUE) {
         nextInstanceId = 1L;
      }

      this.instanceId = nextInstanceId++;
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": PLI ctor called, context=" + context + ", lwa=" + lwa);
      }

      // Both arguments are checked before any field is touched, and a null argument fails with
      // IllegalArgumentException instead of a later NullPointerException.
      if (context == null) {
         if (DEBUG.ON) {
            DEBUG.out(this.getId() + ": contentContext must not be null");
         }

         throw new IllegalArgumentException(textFormatter.nullContextError(this.getId()));
      } else if (lwa == null) {
         if (DEBUG.ON) {
            DEBUG.out(this.getId() + ": adapter must not be null");
         }

         throw new IllegalArgumentException(textFormatter.nullAdapterError(this.getId()));
      } else {
         this.adapter = lwa;
         // The adapter field must be set before this call, since validateFilterCriteria asks the
         // adapter for its item loader and its filterable properties.
         this.queryMeta = this.processContextSettings(context);
         // Initialization needs both sizes, and processContextSettings assigns them as a side
         // effect, so the two calls must stay in this order; the 0 passed here is the starting
         // position handed to the adapter.
         this.adapter.initialize(this.queryMeta, 0, this.batchLoadingSize, this.maxItemsSize);
      }
   }

   private QueryMetadata processContextSettings(ContentContext callerContext) {
      // The criteria keys are removed from the copy rather than from callerContext, so the
      // caller's own context keeps its parameters.
      ContentContext contentContext = callerContext.copy();
      contentContext.removeParameter(ContentListKeys.FILTER_CRITERIA_KEY);
      contentContext.removeParameter(ContentListKeys.SORT_CRITERIA_KEY);
      // Both sizes are stored straight into fields here, which the constructor then relies on when
      // it initializes the adapter.
      this.batchLoadingSize = this.validateBatchLoadingSize(contentContext);
      this.maxItemsSize = this.validateMaxItemsSize(contentContext);
      // Sort and filter criteria are read from callerContext because their keys have already been
      // removed from contentContext; the validated criteria are then held in the QueryMetadata
      // beside the stripped copy.
      SortCriteria sortCriteria = this.validateSortCriteria(callerContext);
      FilterCriteria filterCriteria = this.validateFilterCriteria(callerContext);
      return new QueryMetadata(contentContext, sortCriteria, filterCriteria);
   }

   private int validateBatchLoadingSize(ContentContext context) {
      // A parameter of any type other than Integer fails the cast with ClassCastException; a
      // missing parameter gives null and selects the default of 50.
      Integer batchLoadingSizeVal = (Integer)context.getParameter(BATCH_LOADING_SIZE_KEY);
      int batchSize;
      if (batchLoadingSizeVal == null) {
         batchSize = DEFAULT_BATCH_LOADING_SIZE;
         if (DEBUG.ON) {
            DEBUG.out(this.getId() + ": batch loading size not specified in ContentContext ==> using DEFAULT_BATCH_LOADING_SIZE=" + DEFAULT_BATCH_LOADING_SIZE);
         }
      } else {
         if (DEBUG.ON) {
            DEBUG.out(this.getId() + ": batch loading size specified in ContentContext, value=" + batchLoadingSizeVal);
         }

         batchSize = this.validateBatchLoadingSize(batchLoadingSizeVal.intValue());
         if (DEBUG.ON) {
            DEBUG.out(this.getId() + ": using batch loading size=" + batchSize);
         }
      }

      return batchSize;
   }

   /**
    * Accepts ContentListKeys.ALL_ITEMS or any positive value and returns it unchanged; every other
    * value that is zero or below, such as 0 or -5, is rejected with IllegalArgumentException.
    */
   private int validateBatchLoadingSize(int requestedSize) {
      if (requestedSize != ContentListKeys.ALL_ITEMS.intValue() && requestedSize <= 0) {
         if (DEBUG.ON) {
            DEBUG.out(this.getId() + ": batch loading size must be ALL_ITEMS or greater than zero, but specified size is " + requestedSize);
         }

         throw new IllegalArgumentException(textFormatter.invalidPageSizeError2(this.getId(), requestedSize));
      } else {
         int batchSize;
         // Both branches keep requestedSize as it is, and they differ only in the debug message
         // that names the case.
         if (requestedSize == ContentListKeys.ALL_ITEMS.intValue()) {
            batchSize = requestedSize;
            if (DEBUG.ON) {
               DEBUG.out(this.getId() + ": specified batch loading size is ALL_ITEMS ==> using ALL_ITEMS");
            }
         } else {
            batchSize = requestedSize;
            if (DEBUG.ON) {
               DEBUG.out(this.getId() + ": specified batch loading size=" + requestedSize + " appears to be valid ==> using specified size");
            }
         }

         return batchSize;
      }
   }

   /**
    * The context argument is not read, so the limit is always DEFAULT_MAX_ITEMS_SIZE whatever the
    * caller passed.
    */
   private int validateMaxItemsSize(ContentContext context) {
      return DEFAULT_MAX_ITEMS_SIZE;
   }

   private FilterCriteria validateFilterCriteria(ContentContext context) {
      List<FilterCriteria> fcList = (List)context.getParameter(FILTER_CRITERIA_KEY);
      // With no filter parameter the list is built with an empty FilterCriteria, meaning
      // unfiltered.
      if (fcList == null) {
         return new FilterCriteria();
      } else {
         // An empty list is always rejected, and more than one criteria is rejected unless the
         // adapter's item loader is a ContentJobItemLoader; for example, three criteria with a
         // ContentJobItemLoader pass here and only the first is validated and kept, while two
         // criteria with any other loader throw UnsupportedOperationException.
         if (fcList.size() != 1 && (!(this.adapter.getItemLoader() instanceof ContentJobItemLoader) || this.adapter.getItemLoader() instanceof ContentJobItemLoader && fcList.size() == 0)) {
            if (DEBUG.ON) {
               DEBUG.out(this.getId() + ": at present, exactly one filter criteria is supported, but " + fcList.size() + " filter criteria were specified");
            }

            throw new UnsupportedOperationException(textFormatter.invalidFilterCriteriaError(this.getId(), fcList.size()));
         } else {
            // The stored criteria is not reused directly: its four parts are taken out and checked
            // by the overload below, which builds a new FilterCriteria.
            FilterCriteria fc = fcList.get(0);
            if (DEBUG.ON) {
               DEBUG.out(this.getId() + ": validating filter criteria: " + fc);
            }

            String filterPropertyVal = fc.getProperty();
            FilterMethod filterMethodVal = fc.getFilterMethod();
            String filterStringVal = fc.getString();
            Locale filterLocaleVal = fc.getLocale();
            return this.validateFilterCriteria(context, filterPropertyVal, filterMethodVal, filterStringVal, filterLocaleVal);
         }
      }
   }

   /**
    * Shared by construction and reFilter: all four parts absent, or the method UNFILTERED with the
    * rest null, gives an empty criteria; otherwise a property and a real method are both required,
    * while the string and the locale stay optional.
    */
   private FilterCriteria validateFilterCriteria(ContentContext context, String filterPropertyVal, FilterMethod filterMethodVal, String filterStringVal, Locale filterLocaleVal) {
      boolean hasFilterProperty = filterPropertyVal != null;
      boolean hasFilterMethod = filterMethodVal != null && filterMethodVal != FilterMethod.UNFILTERED;
      boolean hasFilterString = filterStringVal != null;
      boolean hasFilterLocale = filterLocaleVal != null;
      FilterCriteria filterCriteria;
      if (!hasFilterProperty && !hasFilterMethod && !hasFilterString && !hasFilterLocale) {
         filterCriteria = new FilterCriteria();
         if (DEBUG.ON) {
            DEBUG.out(this.getId() + ": no filter settings specified");
         }
      } else {
         // A locale or a string given on its own, or a property given without a method, ends here;
         // for example property "name" with a null method throws IllegalArgumentException.
         if (!hasFilterProperty || !hasFilterMethod) {
            if (DEBUG.ON) {
               DEBUG.out(this.getId() + ": invalid combination of filter settings, filterProperty=" + filterPropertyVal + ", filterMethod=" + filterMethodVal + ", filterString=" + filterStringVal + ", locale=" + filterLocaleVal);
            }

            throw new IllegalArgumentException(textFormatter.invalidFilterCombinationError(this.getId(), filterPropertyVal, String.valueOf(filterMethodVal), filterStringVal, String.valueOf(filterLocaleVal)));
         }

         if (DEBUG.ON) {
            DEBUG.out(this.getId() + ": filter settings specified");
         }

         // The allowed set comes from the adapter for this context, and the literal
         // "__CUSTOM_OBJECT_FILTER" is accepted even when the adapter does not list it.
         Set<String> validFilterProperties = this.getAllFilterableProperties(context);
         if (!validFilterProperties.contains(filterPropertyVal) && !filterPropertyVal.equals("__CUSTOM_OBJECT_FILTER")) {
            if (DEBUG.ON) {
               DEBUG.out(this.getId() + ": invalid filter property: " + filterPropertyVal);
            }

            throw new IllegalArgumentException(textFormatter.invalidFilterPropertyError(this.getId(), filterPropertyVal));
         }

         // The method has to appear in the adapter's full set of filter methods; the adapter's
         // exception is rethrown unchecked by the private helper.
         Set<FilterMethod> validFilterMethods = this.getAllFilterMethods(context);
         if (!validFilterMethods.contains(filterMethodVal)) {
            if (DEBUG.ON) {
               DEBUG.out(this.getId() + ": invalid filter method: " + filterMethodVal);
            }

            throw new IllegalArgumentException(textFormatter.invalidFilterMethodError(this.getId(), filterMethodVal.toString()));
         }

         // For the property "path" the filter string is passed through PathHelper.removeFirst
         // before it is stored, so the stored string can differ from the one the caller gave.
         if (filterPropertyVal.equals("path")) {
            filterStringVal = PathHelper.removeFirst(filterStringVal);
         }

         filterCriteria = new FilterCriteria(filterMethodVal, filterStringVal, filterPropertyVal, filterLocaleVal);
         if (DEBUG.ON) {
            DEBUG.out(this.getId() + ": filter settings appear to be valid");
         }
      }

      return filterCriteria;
   }

   private SortCriteria validateSortCriteria(ContentContext context) {
      List<SortCriteria> scList = (List)context.getParameter(SORT_CRITERIA_KEY);
      // With no sort parameter the list is built with an empty SortCriteria, meaning unsorted.
      if (scList == null) {
         return new SortCriteria();
      } else {
         // Unlike filtering, sorting has no exception for any item loader: exactly one sort
         // criteria is allowed, so both an empty list and a list of two throw
         // UnsupportedOperationException.
         if (scList.size() != 1) {
            if (DEBUG.ON) {
               DEBUG.out(this.getId() + ": at present, exactly one sort criteria is supported, but " + scList.size() + " sort criteria were specified");
            }

            throw new UnsupportedOperationException(textFormatter.invalidSortCriteriaError(this.getId(), scList.size()));
         } else {
            SortCriteria sc = scList.get(0);
            if (DEBUG.ON) {
               DEBUG.out(this.getId() + ": validating sort criteria: " + sc);
            }

            String sortPropertyVal = sc.getProperty();
            SortOrder sortOrderVal = sc.getOrder();
            Locale sortLocaleVal = sc.getLocale();
            return this.validateSortCriteria(context, sortPropertyVal, sortOrderVal, sortLocaleVal);
         }
      }
   }

   /**
    * Shared by construction and reSort: with the property, order and locale all absent (an
    * UNSORTED order counts as absent) the result is an empty criteria; otherwise a property and a
    * real order are both required and the locale stays optional.
    */
   private SortCriteria validateSortCriteria(ContentContext context, String sortPropertyVal, SortOrder sortOrderVal, Locale sortLocaleVal) {
      boolean hasSortProperty = sortPropertyVal != null;
      boolean hasSortOrder = sortOrderVal != null && sortOrderVal != SortOrder.UNSORTED;
      boolean hasSortLocale = sortLocaleVal != null;
      SortCriteria sortCriteria;
      if (!hasSortProperty && !hasSortOrder && !hasSortLocale) {
         sortCriteria = new SortCriteria();
         if (DEBUG.ON) {
            DEBUG.out(this.getId() + ": no sort settings specified");
         }
      } else {
         if (!hasSortProperty || !hasSortOrder) {
            if (DEBUG.ON) {
               DEBUG.out(this.getId() + ": invalid combination of sort settings, sortProperty=" + sortPropertyVal + ", sortOrder=" + sortOrderVal + ", locale=" + sortLocaleVal);
            }

            throw new IllegalArgumentException(textFormatter.invalidSortCombinationError(this.getId(), sortPropertyVal, String.valueOf(sortOrderVal), String.valueOf(sortLocaleVal)));
         }

         if (DEBUG.ON) {
            DEBUG.out(this.getId() + ": sort settings specified");
         }

         Set<String> validSortProperties = this.getAllSortableProperties(context);
         // The allowed set comes from the adapter, and the literal "__CUSTOM_OBJECT_SORT" is
         // accepted even when the adapter does not list it; the exception message includes the
         // allowed set to help the caller.
         if (!validSortProperties.contains(sortPropertyVal) && !sortPropertyVal.equals("__CUSTOM_OBJECT_SORT")) {
            if (DEBUG.ON) {
               DEBUG.out(this.getId() + ": invalid sort property: " + sortPropertyVal + " is not in set of all valid sort properties: " + validSortProperties);
            }

            throw new IllegalArgumentException(textFormatter.invalidSortPropertyError(this.getId(), sortPropertyVal, validSortProperties.toString()));
         }

         sortCriteria = new SortCriteria(sortOrderVal, sortPropertyVal, sortLocaleVal);
         if (DEBUG.ON) {
            DEBUG.out(this.getId() + ": sort settings appear to be valid");
         }
      }

      return sortCriteria;
   }

   @Override
   public IAdapter<T> getAdapter() {
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": PLI.getAdapter called, returning adapter=" + this.adapter);
      }

      return this.adapter;
   }

   /**
    * The batch and item sizes are passed as int values, so a later setBatchLoadingSize only
    * reaches iterators created after it.
    */
   private IPagedListIterator<T> constructIterator(String iteratorInstanceId) throws RepositoryException {
      return new PagedListIteratorImpl<>(this.queryMeta, this.adapter, this.batchLoadingSize, this.maxItemsSize, iteratorInstanceId);
   }

   @Override
   public IPagedListIterator<T> iterator() {
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": PLI.iterator called");
      }

      // The iterator counter restarts at 2 rather than 1 when it reaches Long.MAX_VALUE, and the
      // increment below happens after the string is built.
      if (this.nextIteratorInstanceId == Long.MAX_VALUE) {
         this.nextIteratorInstanceId = 2L;
      }

      // Builds an id such as "7.1" for the first iterator of list 7, then "7.2" for the next, so
      // debug output can tell iterators of the same list apart.
      String iteratorInstanceId = this.instanceId + "." + this.nextIteratorInstanceId++;

      try {
         return this.constructIterator(iteratorInstanceId);
      } catch (RepositoryException re) {
         // iterator() cannot throw the checked RepositoryException, so a failure while building
         // the iterator is wrapped in the unchecked RepositoryRuntimeException.
         throw new RepositoryRuntimeException(re);
      }
   }

   @Override
   public boolean isFullyResolved() {
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": PLI.isFullyResolved called");
      }

      // maxItemsSize is only set from validateMaxItemsSize, which returns ALL_ITEMS, so with the
      // shown code this comparison is true.
      boolean isFullyResolved = this.maxItemsSize == ContentListKeys.ALL_ITEMS.intValue();
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": returning " + isFullyResolved);
      }

      return isFullyResolved;
   }

   @Override
   public int fullSize() throws RepositoryRuntimeException {
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": PLI.fullSize called");
      }

      int result;
      try {
         // The adapter computes the count from the current query metadata, so a reFilter done
         // before this call is taken into account.
         result = this.adapter.fullSize(this.queryMeta, this.maxItemsSize);
      } catch (RepositoryException re) {
         if (DEBUG.ON) {
            DEBUG.out(this.getId() + ": caught RepositoryException: " + re);
         }

         throw new RepositoryRuntimeException(textFormatter.rethrowRepoException3(this.getId()), re);
      }

      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": returning " + result);
      }

      return result;
   }

   @Override
   public int nativeSize() throws RepositoryRuntimeException {
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": PLI.nativeSize called");
      }

      int result;
      try {
         // Same pattern as fullSize, but the adapter's nativeSize is asked and a different
         // formatter message is used when the call fails.
         result = this.adapter.nativeSize(this.queryMeta, this.maxItemsSize);
      } catch (RepositoryException re) {
         if (DEBUG.ON) {
            DEBUG.out(this.getId() + ": caught RepositoryException: " + re);
         }

         throw new RepositoryRuntimeException(textFormatter.rethrowRepoException7(this.getId()), re);
      }

      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": returning " + result);
      }

      return result;
   }

   @Override
   public int getBatchLoadingSize() throws RepositoryRuntimeException {
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": PLI.getBatchLoadingSize called, returning " + this.batchLoadingSize);
      }

      return this.batchLoadingSize;
   }

   @Override
   public void setBatchLoadingSize(int requestedSize) throws RepositoryRuntimeException {
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": PLI.setBatchLoadingSize called, requestedSize=" + requestedSize);
      }

      // Uses the same check as the constructor, so an invalid value throws and leaves the old size
      // in place; the adapter is not re-initialized with the new size.
      this.batchLoadingSize = this.validateBatchLoadingSize(requestedSize);
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": set batchLoadingSize=" + this.batchLoadingSize);
      }

   }

   public int getMaxItemsSize() throws RepositoryRuntimeException {
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": PLI.getMaxItemsSize called, returning " + this.maxItemsSize);
      }

      return this.maxItemsSize;
   }

   /**
    * Private helper shared by the public getter and by sort validation; it turns the adapter's
    * checked exception into RepositoryRuntimeException.
    */
   private Set<String> getAllSortableProperties(ContentContext context) throws RepositoryRuntimeException {
      try {
         return this.adapter.getAllSortableProperties(context);
      } catch (RepositoryException re) {
         if (DEBUG.ON) {
            DEBUG.out(this.getId() + ": caught RepositoryException: " + re);
         }

         throw new RepositoryRuntimeException(textFormatter.rethrowRepoException6(this.getId()), re);
      }
   }

   @Override
   public Set<String> getAllSortableProperties() {
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": PLI.getAllSortableProperties called");
      }

      // The stored, stripped context is passed, not the caller's original one, so the answer may
      // differ from what was used during construction.
      Set<String> result = this.getAllSortableProperties(this.queryMeta.getContentContext());
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": returning " + result);
      }

      return result;
   }

   @Override
   public Set<String> getNativeSortableProperties() throws RepositoryRuntimeException {
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": PLI.getNativeSortableProperties called");
      }

      Set<String> result;
      try {
         result = this.adapter.getNativeSortableProperties(this.queryMeta.getContentContext());
      } catch (RepositoryException re) {
         if (DEBUG.ON) {
            DEBUG.out(this.getId() + ": caught RepositoryException: " + re);
         }

         throw new RepositoryRuntimeException(textFormatter.rethrowRepoException4(this.getId()), re);
      }

      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": returning " + result);
      }

      return result;
   }

   @Override
   public SortOrder getCurrentSortOrder() {
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": PLI.getCurrentSortOrder called");
      }

      // Reads the live criteria, so the result reflects the latest successful reSort; with no sort
      // settings it comes from an empty SortCriteria.
      SortOrder order = this.queryMeta.getSortCriteria().getOrder();
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": returning " + order);
      }

      return order;
   }

   @Override
   public String getCurrentSortProperty() {
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": PLI.getCurrentSortProperty called");
      }

      String sortProperty = this.queryMeta.getSortCriteria().getProperty();
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": returning " + sortProperty);
      }

      return sortProperty;
   }

   @Override
   public Locale getCurrentSortLocale() {
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": PLI.getCurrentSortLocale called");
      }

      Locale locale = this.queryMeta.getSortCriteria().getLocale();
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": returning " + locale);
      }

      return locale;
   }

   @Override
   public Set<String> getAllFilterableProperties() {
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": PLI.getAllFilterableProperties called");
      }

      // Delegates to the private helper, which filter validation also calls, so the set returned
      // here matches the set reFilter checks against.
      Set<String> allProps = this.getAllFilterableProperties(this.queryMeta.getContentContext());
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": returning " + allProps);
      }

      return allProps;
   }

   /**
    * Wraps the adapter's checked exception in RepositoryRuntimeException, keeping it as the cause,
    * so the public getters need not declare it.
    */
   private Set<String> getAllFilterableProperties(ContentContext context) {
      Set<String> result;
      try {
         result = this.adapter.getAllFilterableProperties(context);
      } catch (RepositoryException re) {
         if (DEBUG.ON) {
            DEBUG.out(this.getId() + ": caught RepositoryException: " + re);
         }

         throw new RepositoryRuntimeException(textFormatter.rethrowRepoException1(this.getId()), re);
      }

      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": returning " + result);
      }

      return result;
   }

   @Override
   public Set<String> getNativeFilterableProperties() {
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": PLI.getNativeFilterableProperties called");
      }

      Set<String> result;
      try {
         result = this.adapter.getNativeFilterableProperties(this.queryMeta.getContentContext());
      } catch (RepositoryException re) {
         if (DEBUG.ON) {
            DEBUG.out(this.getId() + ": caught RepositoryException: " + re);
         }

         throw new RepositoryRuntimeException(textFormatter.rethrowRepoException5(this.getId()), re);
      }

      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": returning " + result);
      }

      return result;
   }

   @Override
   public Set<FilterMethod> getNativeFilterMethods() throws RepositoryRuntimeException {
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": PLI.getNativeFilterMethods called");
      }

      Set<FilterMethod> result;
      try {
         result = this.adapter.getNativeFilterMethods(this.queryMeta.getContentContext());
      } catch (RepositoryException re) {
         if (DEBUG.ON) {
            DEBUG.out(this.getId() + ": caught RepositoryException: " + re);
         }

         throw new RepositoryRuntimeException(textFormatter.rethrowRepoException5(this.getId()), re);
      }

      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": returning " + result);
      }

      return result;
   }

   @Override
   public Set<FilterMethod> getAllFilterMethods() throws RepositoryRuntimeException {
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": PLI.getAllFilterMethods called");
      }

      Set<FilterMethod> allFilterMethods = this.getAllFilterMethods(this.queryMeta.getContentContext());
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": returning " + allFilterMethods);
      }

      return allFilterMethods;
   }

   /**
    * Private helper used both by getAllFilterMethods and by filter validation, which checks the
    * requested method against this set.
    */
   private Set<FilterMethod> getAllFilterMethods(ContentContext context) throws RepositoryRuntimeException {
      Set<FilterMethod> result;
      try {
         result = this.adapter.getAllFilterMethods(context);
      } catch (RepositoryException re) {
         if (DEBUG.ON) {
            DEBUG.out(this.getId() + ": caught RepositoryException: " + re);
         }

         throw new RepositoryRuntimeException(textFormatter.rethrowRepoException2(this.getId()), re);
      }

      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": returning " + result);
      }

      return result;
   }

   @Override
   public String getCurrentFilterProperty() {
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": PLI.getCurrentFilterProperty called");
      }

      // Reads the live criteria, so the value reflects the latest successful reFilter; for the
      // "path" property the string getter returns the rewritten form.
      String currentFilterProperty = this.queryMeta.getFilterCriteria().getProperty();
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": returning " + currentFilterProperty);
      }

      return currentFilterProperty;
   }

   @Override
   public FilterMethod getCurrentFilterMethod() {
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": PLI.getCurrentFilterMethod called");
      }

      FilterMethod filterMethod = this.queryMeta.getFilterCriteria().getFilterMethod();
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": returning " + filterMethod);
      }

      return filterMethod;
   }

   @Override
   public String getCurrentFilterString() {
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": PLI.getCurrentFilterString called");
      }

      String filterString = this.queryMeta.getFilterCriteria().getString();
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": returning " + filterString);
      }

      return filterString;
   }

   @Override
   public Locale getCurrentFilterLocale() {
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": PLI.getCurrentFilterLocale called");
      }

      Locale locale = this.queryMeta.getFilterCriteria().getLocale();
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": returning " + locale);
      }

      return locale;
   }

   @Override
   public void reSort(SortOrder sortOrder, String sortByProperty, Locale sortLocale) throws UnsupportedOperationException, IllegalArgumentException {
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": PLI.reSort called, sortOrder=" + sortOrder + ", sortByProperty=" + sortByProperty + ", sortLocale=" + sortLocale);
      }

      // Validation runs before the assignment, so a rejected request throws and keeps the previous
      // sort criteria; a successful one changes the shared QueryMetadata that later size calls and
      // new iterators read.
      SortCriteria sortCriteria = this.validateSortCriteria(this.queryMeta.getContentContext(), sortByProperty, sortOrder, sortLocale);
      this.queryMeta.setSortCriteria(sortCriteria);
   }

   @Override
   public void reFilter(FilterMethod filterMethod, String filterString, String filterByProperty, Locale filterLocale) throws UnsupportedOperationException, IllegalArgumentException {
      if (DEBUG.ON) {
         DEBUG.out(this.getId() + ": PLI.reFilter called, filterMethod=" + filterMethod + ", filterString=" + filterString + ", filterByProperty=" + filterByProperty + ", filterLocale=" + filterLocale);
      }

      // Validation runs against the stored context before anything changes, so a rejected filter
      // leaves the old criteria in place; passing all nulls clears filtering by storing an empty
      // criteria.
      FilterCriteria filterCriteria = this.validateFilterCriteria(this.queryMeta.getContentContext(), filterByProperty, filterMethod, filterString, filterLocale);
      this.queryMeta.setFilterCriteria(filterCriteria);
   }

   @Override
   public String toString() {
      return "[PagedListImpl " + this.getId() + "]";
   }

   @Override
   public QueryMetadata getQueryMetadata() {
      // Returns the same QueryMetadata instance the list holds, so later reSort and reFilter calls
      // change what a caller sees through it.
      return this.queryMeta;
   }

   static {
      // Gives the maximum item count the value of ContentListKeys.ALL_ITEMS, which also makes
      // isFullyResolved true; list ids start at 1.
      DEFAULT_MAX_ITEMS_SIZE = ContentListKeys.ALL_ITEMS;
      nextInstanceId = 1L;
   }
}
