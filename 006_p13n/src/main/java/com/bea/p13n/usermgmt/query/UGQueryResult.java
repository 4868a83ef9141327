package com.bea.p13n.usermgmt.query;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import com.bea.p13n.entitlements.service.P13nContextHandler;
import com.bea.p13n.pagination.SortOrder;
import com.bea.p13n.pagination.internal.AbstractPagedResult;

/**
 * The result of a user or group search of an authentication provider, paged. A subclass loads
 * the whole result when it is first needed; it is sorted as asked (reSort) with the
 * subclass's comparator, also when it is loaded after the sort was asked for.
 */
public abstract class UGQueryResult<T extends UserGroupView> extends AbstractPagedResult<T> {
    private static final long serialVersionUID = 1L;
    protected final String providerName;
    protected final QuerySpecification query;
    protected final P13nContextHandler ctxHdlr;
    private transient List<?> sorted;

    protected UGQueryResult(String providerName, int pageSize, QuerySpecification query, P13nContextHandler ctxHdlr) {
        super(pageSize);
        this.providerName = providerName;
        this.query = query;
        this.ctxHdlr = ctxHdlr;
    }

    /** The comparator of the sort order and locale, or null for no order. */
    protected abstract Comparator getComparator(SortOrder order, Locale locale);

    @SuppressWarnings("unchecked")
    protected void sort(SortOrder order, String property, Locale locale) {
        List<?> results = getFullResults();
        Comparator c = getComparator(order, locale);
        if (c != null) {
            Collections.sort((List<Object>) results, c);
        }
        sorted = results;
    }

    @Override
    public Iterator<T> getPage(int pageNumber) {
        if (getSortOrder() != SortOrder.UNSORTED && getFullResults() != sorted) {
            sort(getSortOrder(), getSortProperty(), getSortLocale());
        }
        return super.getPage(pageNumber);
    }
}
