/*
 * Keeps two lists: all, the whole input copied at construction, and items, the view that is paged.
 * filter rebuilds items from all, in all's order. sort reorders all in place, then rebuilds items
 * as those members of all that are still in items. As a result a sort keeps the current filter,
 * and a later filter keeps the sort order. Bean properties are read by reflection through public
 * get or is methods.
 */
package com.bea.p13n.pagination.internal;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import com.bea.p13n.pagination.FilterMethod;
import com.bea.p13n.pagination.SortOrder;

/**
 * A paged result over a list held in memory. It sorts by a Comparable bean property of its items
 * (PropertySortComparator) and filters by the text of a property (for String items, the item
 * itself): equals, not equals, contains, not contains, begins with, ends with. A filter always
 * applies to the whole list, not to the result of the previous filter.
 */
public class ListPagedResult<T> extends AbstractPagedResult<T> {
    private static final long serialVersionUID = 1L;
    private final Class<T> type;
    private final List<T> all;
    /**
     * This list is replaced, never changed in place.
     */
    private List<T> items;

    public ListPagedResult(Class<T> type, List<T> items, int pageSize) {
        super(pageSize);
        this.type = type;
        // Two copies are made: later changes to the caller's list do not show, and each filter can
        // start again from all.
        this.all = new ArrayList<T>(items);
        this.items = new ArrayList<T>(items);
    }

    protected List<T> getFullResults() {
        return items;
    }

    protected Iterator<T> getSubListIterator(int fromIdx, int toIdx) {
        // Copied, so a remove through the iterator leaves items untouched.
        return new ArrayList<T>(items.subList(fromIdx, toIdx)).iterator();
    }

    protected void sort(SortOrder order, String property, Locale locale) {
        Comparator<T> c = new PropertySortComparator<T>(type, property, locale);
        // DESCENDING reverses the same property comparator.
        Collections.sort(all, order == SortOrder.DESCENDING ? Collections.reverseOrder(c) : c);
        List<T> kept = new ArrayList<T>(all);
        // Membership is tested with equals, so the current filter survives the new order.
        kept.retainAll(items);
        items = kept;
    }

    protected void filter(FilterMethod method, String string, String property, Locale locale) {
        List<T> kept = new ArrayList<T>();
        // The getter is looked up once, before the loop. String items and UNFILTERED need none. A
        // missing property throws IllegalArgumentException before items is replaced.
        Method getter = method == FilterMethod.UNFILTERED || type == String.class ? null : getter(property);
        for (T item : all) {
            if (method == FilterMethod.UNFILTERED || matches(method, text(item, getter), string)) {
                kept.add(item);
            }
        }
        items = kept;
    }

    public Set<FilterMethod> getSupportedFilterMethods() {
        // A new set is built on each call. GREATER_THAN, LESS_THAN and CUSTOM are absent, so
        // reFilter rejects them.
        return EnumSet.of(FilterMethod.UNFILTERED, FilterMethod.EQUALS, FilterMethod.NOT_EQUALS,
                FilterMethod.CONTAINS, FilterMethod.NOT_CONTAINS, FilterMethod.BEGINS_WITH, FilterMethod.ENDS_WITH);
    }

    private Method getter(String property) {
        if (property == null || property.isEmpty()) {
            throw new IllegalArgumentException("No filter property");
        }
        // For "name" this tries getName, then isName. getMethod finds public methods only.
        String suffix = Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (String prefix : new String[] {"get", "is"}) {
            try {
                return type.getMethod(prefix + suffix);
            } catch (NoSuchMethodException e) {
                // try the next form
            }
        }
        throw new IllegalArgumentException("No property " + property + " of " + type.getName());
    }

    private static String text(Object item, Method getter) {
        try {
            // A null property value gives null text, which matches handles.
            Object v = getter == null ? item : getter.invoke(item);
            return v == null ? null : v.toString();
        } catch (ReflectiveOperationException e) {
            // Any reflective failure, including an exception thrown inside the getter, is rethrown
            // as IllegalArgumentException naming the getter.
            throw new IllegalArgumentException("Cannot read " + getter.getName(), e);
        }
    }

    private static boolean matches(FilterMethod method, String value, String s) {
        if (value == null || s == null) {
            // With a null on either side, the negated methods match unless both sides are null,
            // and the others match only when both are null. For example, CONTAINS with a null
            // filter string keeps only items whose text is null.
            return method == FilterMethod.NOT_EQUALS || method == FilterMethod.NOT_CONTAINS ? value != s : value == s;
        }
        switch (method) {
        // Matching is case-sensitive; the locale passed to filter is not used.
        case EQUALS: return value.equals(s);
        case NOT_EQUALS: return !value.equals(s);
        case CONTAINS: return value.contains(s);
        case NOT_CONTAINS: return !value.contains(s);
        case BEGINS_WITH: return value.startsWith(s);
        case ENDS_WITH: return value.endsWith(s);
        default: throw new UnsupportedOperationException("Filter " + method);
        }
    }
}
