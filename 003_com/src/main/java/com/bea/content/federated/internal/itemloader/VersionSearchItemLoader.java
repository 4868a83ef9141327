/*
 * Loads document versions for a paged content list by running one stored Search through
 * VersionManagerHelper and returning the matches as a single list. fetchAllItems runs the search
 * on every call and trims the list to the requested size. countAllItems calls fetchAllItems with
 * no limit and caps the count afterwards, so each count costs a full search. The sort and filter
 * criteria passed in are not applied, and the result declares itself unsorted and unfiltered. The
 * native sortable and filterable property sets come from the version helper and do not depend on
 * the repository name.
 */
package com.bea.content.federated.internal.itemloader;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.expression.Search;
import com.bea.content.federated.internal.VersionManagerHelper;
import com.bea.content.paging.ContentListKeys;
import com.bea.content.spi.flexspi.common.FilterCriteria;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.spi.flexspi.common.SortCriteria;
import com.bea.content.virtual.version.Version;
import com.bea.content.virtual.version.internal.VersionIteratorImpl;
import com.bea.p13n.util.debug.Debug;

import java.util.List;
import java.util.Set;

public class VersionSearchItemLoader extends ItemLoaderBase<Version> {
   //--------------------------------------------------------------------------
   // Debugging
   //--------------------------------------------------------------------------
   private static final Debug      DEBUG = Debug.getInstance(VersionSearchItemLoader.class);

   //--------------------------------------------------------------------------
   // Members
   //--------------------------------------------------------------------------
   private static final long       serialVersionUID = 9823764231L;
   /**
    * Set once by the constructor and re-run unchanged on every fetch or count.
    */
   private Search                  search;
   
   //--------------------------------------------------------------------------
   // c'tors
   //--------------------------------------------------------------------------
   public VersionSearchItemLoader(Search search) {
      // The cast picks the String-taking superclass constructor. No repository name is stored
      // here; the search itself decides where it runs.
      super((String) null);
      DEBUG.out("ctor called, search=", search);
      this.search = search;
   }
   
   //--------------------------------------------------------------------------
   // public methods
   //--------------------------------------------------------------------------
   @Override
   public QueryResult<Version> fetchAllItems(ContentContext context, SortCriteria sc, FilterCriteria fc, int maxNumItems)
      throws RepositoryException {
      if (DEBUG.ON) DEBUG.out("fetchAllItems called, context=" + context + ", maxNumItems=" + maxNumItems);
      List<Version> allItems;

      if (DEBUG.ON) DEBUG.out("calling SearchManagerHelper.standardSearchImpl with context=" + context + ", search=" + search);
      // The cast assumes the helper returns a VersionIteratorImpl; any other iterator type fails
      // here with a ClassCastException.
      VersionIteratorImpl vi = (VersionIteratorImpl)VersionManagerHelper.standardSearchImpl(context, search);

      allItems = vi.getVersions();

      if (DEBUG.ON) DEBUG.out("search came back with " + allItems.size() + " items");

      // Bound the return result, if necessary
      if (maxNumItems != ContentListKeys.ALL_ITEMS.intValue()) {
         // Never bound beyond the number of results, so subList stays in range
         if (allItems.size() < maxNumItems) {
            maxNumItems = allItems.size();
         }
         DEBUG.out("bounding return value to maxNumItems=", maxNumItems);
         // Example: with 10 results, maxNumItems 25 is lowered to 10 and subList(0, 10) keeps all
         // of them, while maxNumItems 3 keeps the first three. subList returns a view backed by
         // the search's list rather than a separate copy.
         allItems = allItems.subList(0, maxNumItems);
      }

      if (DEBUG.ON) DEBUG.out("returning " + allItems.size() + " items");
      // The criteria report the list as unsorted and unfiltered because the sc and fc arguments
      // were ignored, which leaves any sorting or filtering to the caller.
      return new QueryResult<Version>(allItems, new QueryCriteria(SortCriteria.UNSORTED, FilterCriteria.UNFILTERED));
   }

   @Override
   public int countAllItems(final ContentContext context, int maxNumItems)
      throws RepositoryException {

      DEBUG.out("countAllItems called, context=", context);
      // Fetches with no limit, so the full result is built just to read its size.
      int numItems = fetchAllItems(context, SortCriteria.UNSORTED, FilterCriteria.UNFILTERED, ContentListKeys.ALL_ITEMS).results().size();
      if (maxNumItems != ContentListKeys.ALL_ITEMS.intValue()) {
         // Example: 40 matches with maxNumItems 25 gives 25; 10 matches with maxNumItems 25 stays
         // 10.
         if (numItems > maxNumItems) {
            numItems = maxNumItems;
         }
      }
      
      DEBUG.out("returning ", numItems);
      return numItems;
   }

   @Override
   public Set<String> getNativeSortableProperties(ContentContext context, String repositoryName)
      throws RepositoryException {
      // The repositoryName argument is not used; the version property set depends only on the
      // context.
      return VersionManagerHelper.getVersionNativeSortableProperties(context);
   }

   @Override
   public Set<String> getNativeFilterableProperties(ContentContext context, String repositoryName)
      throws RepositoryException {
      return VersionManagerHelper.getVersionNativeFilterableProperties(context);
   }
}
