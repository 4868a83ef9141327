package com.bea.p13n.usermgmt.query.internal;

import com.bea.p13n.entitlements.service.P13nContextHandler;
import com.bea.p13n.pagination.SortOrder;
import com.bea.p13n.security.management.OperationNotSupportedException;
import com.bea.p13n.security.management.authentication.AtnManagerProxy;
import com.bea.p13n.usermgmt.internal.AtnProxyHelper;
import com.bea.p13n.usermgmt.query.UGQueryResult;
import com.bea.p13n.usermgmt.query.UserQuerySpecification;
import com.bea.p13n.usermgmt.query.UserView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * @see com.bea.p13n.usermgmt.query.internal.GroupPagedResult
 */
public class UserPagedResult extends UGQueryResult<UserView> {
    /**
     * Holds user names only. UserView objects are created as the iterator reaches each entry.
     */
    private transient List<String> fullResults;

    /**
     * Whether the result holds all matching users, i.e. the maximum result
     * size was not exceeded.
     */
    private boolean isCompleteResults = true;

    public UserPagedResult(AtnManagerProxy atn, int pageSize, UserQuerySpecification querySpec,
                           P13nContextHandler p13nContextHandler) {
        super(atn.getName(), pageSize, querySpec, p13nContextHandler);
    }

    /**
     * @return  <code>true</code> when the number of results is smaller than
     *			the requested one, <code>false</code> otherwise.
     */
    public boolean isCompleteResults() {
        return isCompleteResults;
    }

    /**
     * Get the index of a key in the paged result.
     * Pay attention to the fact that this class does not get the full result
     * set upfront. At this time, it is only composed of names.
     *
     * @param key the user view
     * @return the paged index of this key, or a negative value if the key cannot be found
     */
    public int getPageIndexOf(UserView key) {
        if (key == null) {
            return -1;
        }
        int index = -1;

        List<String> results = getFullResults();
        if (getSortOrder() == SortOrder.UNSORTED) {
            for ( int i = 0 ; i < results.size() ; i++) {
                if (results.get(i).compareTo(key.getName()) == 0) {
                    index = i;
                    break;
                }
            }
        } else {
            // Searches by name in the order the names were sorted in.
            index = Collections.binarySearch(results, key.getName(), getComparator(getSortOrder(), getSortLocale()));
        }
        // Index 0 is page 0 and negative values mean not found. Otherwise, index 25 with page size
        // 10 is page 2.
        if (index <= 0) {
            return index;
        }
        return index / getPageSize();
    }

    /**
     * Get the full result set.
     *
     * @return a list of string, each element represents one username.
     * @throws UnsupportedOperationException
     */
    protected List<String> getFullResults() throws UnsupportedOperationException {
        if (fullResults == null) {
            try {
            	Collection<String> users;
            	String group = ((UserQuerySpecification) query).getGroupName();
                if ( group != null) {
                    // One more than maxResultSize is requested, so an overflow can be detected
                    // below.
                    users = AtnProxyHelper.getAtnProxy(providerName).getUsernamesForGroup(((UserQuerySpecification) query).getGroupName(),
                          query.getWildcardFilterString(),
                          query.getMaxResultSize() + 1);
                } else {
                    GroupEntitlementController filter = GroupEntitlementController.getInstance(this.ctxHdlr);
                    // A caller without full access sees only users of the entitled groups and
                    // their children. They are collected into a set, so a user in several groups
                    // counts once.
                    if (!filter.canAccessEveryone()) {
	                    Set<String> daGroups = filter.getEntitledGroupNames(this.providerName);
	                    users = new HashSet<String>();
	                    for (String aGroup : daGroups) {
	                        users.addAll(AtnProxyHelper.getAtnProxy(providerName).getUsernamesForGroup(aGroup,
	                              query.getWildcardFilterString(),
	                              query.getMaxResultSize() + 1));
	                        // Stops querying further groups once the limit is exceeded, since the
	                        // overflow is already known.
	                        if (users.size() > query.getMaxResultSize()) {
	                            break;
	                        }
	                    }
                    } else {
                    	users = AtnProxyHelper.getAtnProxy(providerName).getUserNames(query.getWildcardFilterString(),
                            query.getMaxResultSize() + 1);
                    }
                }
                // Exclusions are removed before the size check, so excluded names do not count
                // against the limit.
                if (query.getExclusionList() != null) { 
                    users.removeAll(query.getExclusionList());
                }

                // More than maxResultSize names marks the result incomplete and drops the entries
                // past the limit.
                if (users.size() > query.getMaxResultSize()) {
                    isCompleteResults = false;
                    // remove elements past the limit
                    List<String> trimmed = new ArrayList<String>(users);
                    while (trimmed.size() > query.getMaxResultSize()) {
                        trimmed.remove(trimmed.size() - 1);
                    }
                    users = trimmed;
                }

                // Copied into a list so entries can be read and removed by position. The list is
                // cached in a transient field.
                fullResults = new ArrayList<String>(users);
            } catch (OperationNotSupportedException e) {
                // An unsupported provider operation is rethrown unchecked, and the iterator turns
                // it into NoSuchElementException.
                throw new UnsupportedOperationException(e);
            }
        }
        return fullResults;
    }


    /**
     * Return a Comparator matching the query settings (sort order and locale)
     *
     * @param order the requested sort order
     * @param locale the requested locale (unused)
     *
     * @return The comparator for that user query, or null when the result
     * is unsorted.
     */
    protected Comparator getComparator(SortOrder order, Locale locale) {
        if ( order == null || order == SortOrder.UNSORTED) {
            return null;
        }
        // Results are plain Strings, so a Collator for the sort locale compares them directly.
        // Descending order reverses it.
        Comparator collator = Collator.getInstance(getSortLocale());
        if (getSortOrder() == SortOrder.DESCENDING) {
            collator = java.util.Collections.reverseOrder(collator);
        }
        return collator;
    }

    /**
     * Obtain an iterator for a subset of the full result set.
     *
     * @param fromIdx first index, located in this result set
     * @param toIdx   last index, located in this result set
     *
     * @return an iterator on UserView.
     *
     */
    protected Iterator<UserView> getSubListIterator(int fromIdx, int toIdx) {
        return new UserIterator(fromIdx, toIdx);
    }

    /**
     * Creates a UserView from the tuple user name/provider name
     */
    private class UserIterator implements Iterator<UserView> {
        private int currentIdx;
        private int lastIdx;
        private boolean canRemove;

        private UserIterator(int from, int to) {
            // The start must lie within the data and not after toIdx. from == to yields nothing.
            if (from > to || from >= getFullResults().size()) {
                throw new IllegalArgumentException(
                        "Iterator start index is bigger than end index");
            }

            // toIdx is exclusive, so a range from 0 to 5 yields indices 0 through 4.
            this.currentIdx = from - 1;
            this.lastIdx = to;
        }

        public boolean hasNext() {
            return this.currentIdx < (this.lastIdx - 1);
        }

        public UserView next() {
            try {
                List<String> results = getFullResults();
                if (this.currentIdx + 1 >= results.size()) {
                    throw new NoSuchElementException();
                }
                this.canRemove = true;
                return new UserView(results.get(++currentIdx), providerName);
            } catch (UnsupportedOperationException e) {
                throw new NoSuchElementException(e.getCause().getMessage());
            }
        }

        public void remove() {
            // Removes the name last returned by next.
            if (!this.canRemove) {
                throw new IllegalStateException();
            }
            UserPagedResult.this.getFullResults().remove(currentIdx--);
            this.lastIdx--;
            this.canRemove = false;
        }

    }

}
