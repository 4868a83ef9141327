package com.bea.p13n.usermgmt.query.internal;

import com.bea.p13n.entitlements.service.P13nContextHandler;
import com.bea.p13n.pagination.SortOrder;
import com.bea.p13n.security.management.authentication.AtnManagerProxy;
import com.bea.p13n.security.management.authentication.AtnSecurityMgmtHelper;
import com.bea.p13n.usermgmt.hierarchy.AtnGroupManager;
import com.bea.p13n.usermgmt.hierarchy.AtnTree;
import com.bea.p13n.usermgmt.hierarchy.TreeNotBuiltException;
import com.bea.p13n.usermgmt.internal.AtnProxyHelper;
import com.bea.p13n.usermgmt.query.GroupQuerySpecification;
import com.bea.p13n.usermgmt.query.GroupView;
import com.bea.p13n.usermgmt.query.UGQueryResult;
import com.bea.p13n.usermgmt.query.UserGroupView;
import com.bea.p13n.util.debug.Debug;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Result holder and sorting/paging utility for user group query.
 * The dataset is fetched from the AtnManagerProxy on demand
 * and cached in memory, then sorted according to the sort order
 * specified by the query instance.
 *
 */
public class GroupPagedResult extends UGQueryResult<GroupView> {
	
    /**
     * Path of the group node the query starts from; taken from the query
     * specification on first use.
     */
    private String originateGroupPath;

    /**
     * Dataset that cached in memory.
     * Use {@link #getFullResults() getFullResults} access when nessesary.
     */
    private transient List<GroupView> fullResults;

    private static final Debug debug = Debug.getInstance(GroupPagedResult.class);

    /**
     * Build up an instance with the data that may not be set by QueryResult.
     * @param atn not null; Authentication manager
     * @param pageSize the number of entries per page.
     * @param querySpec  not null; the query specification of this result set.
     * @param p13nContextHandler the context of the caller that runs the query.
     */
    public GroupPagedResult(AtnManagerProxy atn, int pageSize, GroupQuerySpecification querySpec,
                            P13nContextHandler p13nContextHandler) {
        super(atn.getName(), pageSize, querySpec, p13nContextHandler);
    }

    /**
     * Locate a GroupView within the result set and
     * determine its page number.
     * <p/>
     * Unsorted results are searched linearly, sorted results by
     * binary search.
     *
     * @param key the target GroupView instance.
     * @return the page number where the given GroupView is located if found,
     * a negative value otherwise.
     *
     */
    public int getPageIndexOf(GroupView key) {
        // A null key is reported as not found.
        if (key == null) {
            return -1;
        }
        int index = -1;

        List<GroupView> results = getFullResults();
        if (getSortOrder() == SortOrder.UNSORTED) {
            for ( int i = 0 ; i < results.size() ; i++) {
                if (results.get(i).compareTo(key) == 0) {
                    index = i;
                    break;
                }
            }
        } else {
            // The binary search assumes fullResults is ordered by the comparator for the current
            // sort order and locale. A miss yields -(insertion point) - 1.
            index = Collections.binarySearch(results, key,
                    getComparator(getSortOrder(), getSortLocale()));
        }
        // Index 0 is page 0 and negative values mean not found, so both pass through unchanged.
        // Otherwise, index 25 with page size 10 is page 2.
        if (index <= 0) {
            return index;
        }
        return index / getPageSize();
    }

    /**
     * It checkes the cache first.
     */
    protected List<GroupView> getFullResults() throws UnsupportedOperationException {
        if (fullResults == null) {
            // The caller's GROUP_READ role is validated before the tree is read, and only on the
            // first load.
            AtnSecurityMgmtHelper.validateGroupCallerRole("GROUP_READ", null, ctxHdlr);
            AtnTree atnTree;
            try {
                // A provider without a group hierarchy has no tree. This surfaces as
                // UnsupportedOperationException.
                atnTree = AtnGroupManager.getInstance().getAtnTree(AtnProxyHelper.getAtnProxy(providerName));
            } catch (TreeNotBuiltException tnbe) { // not a hierarchy Atn implementation
                throw new UnsupportedOperationException(tnbe);
            }
            GroupQuerySpecification querySpec = (GroupQuerySpecification) query;

            // The path is captured once from the query, so later loads start from the same node.
            if (this.originateGroupPath == null) {
                this.originateGroupPath = querySpec.getGroupNodePath();
            }
            int lastNodeStarts = this.originateGroupPath.lastIndexOf("\t");
            String groupName;
            // The group name is the segment after the last tab; "everyone\tA\tB" gives "B". A path
            // without a tab passes null.
            if (lastNodeStarts == -1) { // no delimiter in the path
                groupName = null;
            } else {
                groupName = this.originateGroupPath.substring(lastNodeStarts +
                                                              "\t".length());
            }
            Set<String> queryResults = atnTree.groupQuery(groupName, ((GroupQuerySpecification)query).getQueryType(),
                                                          query.getRegexFilterString());
            // Excluded names are removed before the entitlement filter and maxResultSize are
            // applied.
            if (querySpec.getExclusionList() != null) {
                queryResults.removeAll(querySpec.getExclusionList());
            }

            GroupEntitlementController filter = GroupEntitlementController.getInstance(this.ctxHdlr);
            // Cached in a transient field, so it is rebuilt after deserialization.
            fullResults = filter.getEntitledGroupViews(this.providerName, queryResults, querySpec.getMaxResultSize());
        }
        return fullResults;
    }

    /**
     *
     * Iterate over a range of the cached dataset.
     *
     * @param fromIdx the starting index of the dataset.
     * @param toIdx the ending index of the dataset.
     * @return an iterator of the subset of data.
     *
     */
    protected Iterator<GroupView> getSubListIterator(int fromIdx, int toIdx) {
        return new GroupIterator(fromIdx, toIdx);
    }


    /**
     * Return the appropricate Comparator for user browser based on
     * different sort order and locale.
     *
     * @return the appropricate Comparator for user browser.
     *
     */
    protected Comparator<UserGroupView> getComparator(SortOrder order, Locale locale) {
        // Null means no ordering. Descending order wraps the locale comparator in reverseOrder.
        if ( order == null || order == SortOrder.UNSORTED) {
            return null;
        }
        Comparator<UserGroupView> comp = new UserGroupView.Comparator(locale);
        if (order == SortOrder.DESCENDING) {
            comp = java.util.Collections.reverseOrder(comp);
        }
        return comp;
    }

    /**
     * Adapter class. Turn GroupQueryResult to java.util.Iterator implementation
     *
     */
    private class GroupIterator implements Iterator<GroupView> {
        private int currentIdx;
        private int lastIdx;
        private boolean canRemove;

        private GroupIterator(int from, int to) {
            // Fails when the start lies past the data or after the end index. from == to is
            // allowed and yields nothing.
            if (from > to || from >= getFullResults().size()) {
                throw new IllegalArgumentException(
                        "Iterator start index is bigger than end index");
            }

            // toIdx is exclusive. Starting one before fromIdx, a range from 10 to 20 yields
            // indices 10 through 19.
            this.currentIdx = from - 1;
            this.lastIdx = to;
        }

        public boolean hasNext() {
            return this.currentIdx < (this.lastIdx - 1);
        }

        public GroupView next() {
            try {
                List<GroupView> results = getFullResults();
                if (this.currentIdx + 1 >= results.size()) {
                    throw new NoSuchElementException();
                }
                this.canRemove = true;
                return results.get(++currentIdx);
            } catch (UnsupportedOperationException e) {
                // Load failures from getFullResults are reported as NoSuchElementException
                // carrying the cause's message.
                throw new NoSuchElementException(e.getCause().getMessage());
            }
        }

        public void remove() {
            // Removes the element last returned by next from the cached list.
            if (!this.canRemove) {
                throw new IllegalStateException();
            }
            GroupPagedResult.this.getFullResults().remove(currentIdx--);
            this.lastIdx--;
            this.canRemove = false;
        }
    }
	
}
