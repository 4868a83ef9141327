/*
 * Checks AbstractPageIterator through ListPageIterator, a subclass that sorts a copy of the items
 * by their name property and cuts pages out of it. Sorting resets the page number to -1, so the
 * next nextPage returns page 0. getPageCount and getCurrentPage compute the count and the current
 * slice from the page size and the page number the base class keeps. The tests page forward and
 * back, read with an unknown page count, and ask for the page before the first.
 */
package com.bea.p13n.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

import org.junit.Test;

import com.bea.p13n.pagination.internal.PropertySortComparator;

public class AbstractPageIteratorTest {
    /**
     * A bean whose name property PropertySortComparator reads through getName.
     */
    public static class Item {
        private final String name;

        Item(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /** Pages over a list sorted by a bean property. */
    private static class ListPageIterator extends AbstractPageIterator {
        private final List<Item> items;

        ListPageIterator(List<Item> items, int pageSize) {
            super(pageSize);
            // The copy is sorted in place, so the caller's list keeps its order.
            this.items = new ArrayList<>(items);
            reSort(new SortCriteria("name", true));
        }

        public void reSort(SortCriteria criteria) {
            items.sort(new PropertySortComparator<>(Item.class, criteria.getPropertyName(), Locale.ENGLISH));
            // Page number -1 stands before the first page, so each new sort starts reading again
            // at page 0.
            setPageNumber(-1);
        }

        public int getPageCount() {
            // Rounds up: five items in pages of two give (5 + 1) / 2 = 3 pages.
            return (items.size() + getPageSize() - 1) / getPageSize();
        }

        protected Iterator getCurrentPage() {
            // Page 2 of size 2 starts at index 4, and the Math.min bound cuts it to the single
            // item left, pear.
            int from = getPageNumber() * getPageSize();
            return items.subList(from, Math.min(from + getPageSize(), items.size())).iterator();
        }
    }

    private static String names(Iterator page) {
        StringBuilder sb = new StringBuilder();
        page.forEachRemaining(i -> sb.append(((Item) i).getName()).append(' '));
        return sb.toString().trim();
    }

    @Test
    public void pagesThroughTheSortedItems() {
        // With the English locale the sort ignores case, so Banana comes after apple; a plain
        // String comparison would put it first.
        ListPageIterator pages = new ListPageIterator(Arrays.asList(
                new Item("pear"), new Item("apple"), new Item("fig"), new Item("Banana"), new Item("cherry")), 2);
        assertEquals("apple Banana", names(pages.nextPage()));
        assertEquals("cherry fig", names(pages.nextPage()));
        assertEquals("pear", names(pages.nextPage()));
        assertFalse(pages.hasNext());
        // From the last page, previousPage steps back to page 1.
        assertEquals("cherry fig", names(pages.previousPage()));
        assertEquals("apple Banana", names(pages.getPage(0)));
        // Only pages 0 to 2 exist.
        assertFalse(pages.hasPage(3));
    }

    @Test
    public void readsTheFirstPageWhenThePageCountIsUnknown() {
        // The base class still reads the first page when getPageCount returns PAGE_COUNT_UNKNOWN.
        ListPageIterator pages = new ListPageIterator(Arrays.asList(new Item("b"), new Item("a")), 2) {
            public int getPageCount() {
                return PAGE_COUNT_UNKNOWN;
            }
        };
        assertEquals("a b", names(pages.nextPage()));
    }

    @Test(expected = NoSuchElementException.class)
    public void thereIsNoPageBeforeTheFirst() {
        // Right after construction the page number is -1, so no earlier page exists.
        new ListPageIterator(Arrays.asList(new Item("a")), 1).previousPage();
    }
}
