/*
 * Checks paging, sorting and filtering of ListPagedResult over five fruit names in pages of two,
 * and the exceptions for an unsupported filter and for a page past the end.
 */
package com.bea.p13n.pagination.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

import org.junit.Test;

import com.bea.p13n.pagination.FilterMethod;
import com.bea.p13n.pagination.SortOrder;

/** Paging, sorting and filtering of a list held in memory. */
public class ListPagedResultTest {
    /**
     * Drains one page's iterator into a list so whole pages can be compared.
     */
    private static List<String> page(Iterator<String> i) {
        List<String> l = new ArrayList<String>();
        i.forEachRemaining(l::add);
        return l;
    }

    @Test
    public void aFilterAppliesToTheWholeListAndKeepsTheSortOrder() {
        ListPagedResult<String> r = new ListPagedResult<String>(String.class,
                List.of("pear", "apple", "plum", "fig", "peach"), 2);
        // Descending order gives plum, pear, peach, fig, apple, so the first page is plum and
        // pear.
        r.reSort(SortOrder.DESCENDING, null, Locale.ENGLISH);
        assertEquals(List.of("plum", "pear"), page(r.nextPage()));
        // Three names begin with p, so there are two pages (3 of 2, rounded up), and paging starts
        // again from the first page.
        r.reFilter(FilterMethod.BEGINS_WITH, "p", null, null);
        assertEquals(2, r.getPageCount());
        assertEquals(List.of("plum", "pear"), page(r.nextPage()));
        assertEquals(List.of("peach"), page(r.nextPage()));
        assertFalse(r.hasNextPage());
        // The new filter runs on the whole list, not on the p names: plum, fig and apple lack
        // "ea", so the first page is plum and fig in descending order.
        r.reFilter(FilterMethod.NOT_CONTAINS, "ea", null, null);
        assertEquals(List.of("plum", "fig"), page(r.nextPage()));
        try {
            r.reFilter(FilterMethod.GREATER_THAN, "m", null, null);
            fail("an unsupported filter was taken");
        } catch (UnsupportedOperationException expected) {
        }
        try {
            // Five names make three pages, numbers 0 to 2, so page 5 does not exist.
            r.getPage(5);
            fail("a page past the end was handed out");
        } catch (NoSuchElementException expected) {
        }
    }
}
