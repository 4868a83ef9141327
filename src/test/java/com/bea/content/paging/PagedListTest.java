/*
 * Exercises the paging package on plain beans. PagedListFactory wraps a list as a sortable,
 * filterable paged list, and CMPagedResultFactory turns that into a result read page by page. The
 * internal iterator, item-loading adapter and in-memory query processor are checked at the edges
 * of their pages. Sort and filter properties come from bean getters, and custom sorters and
 * filters are passed through the ContentContext under their registry keys. They are registered for
 * Doc and expected to apply to its subclasses. A property whose value is itself an IFilter is
 * expected to decide whether its item passes.
 */
package com.bea.content.paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bea.content.ContentContext;
import com.bea.content.paging.internal.CustomImplRegistry;
import com.bea.content.paging.internal.DirectAccessInMemoryQueryProcessorImpl;
import com.bea.content.paging.internal.IFilter;
import com.bea.content.paging.internal.ItemLoadingAdapter;
import com.bea.content.paging.internal.ListItemSetItemLoader;
import com.bea.content.paging.internal.PagedListIteratorImpl;
import com.bea.content.paging.internal.QueryMetadata;
import com.bea.content.paging.internal.QueryResult;
import com.bea.content.paging.internal.TypeFilterer;
import com.bea.p13n.pagination.FilterMethod;
import com.bea.p13n.pagination.SortOrder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.Test;

/** A list of beans, paged, sorted and filtered by their properties. */
public class PagedListTest {
    /**
     * Bean whose getters expose name and size as the properties the lists sort and filter on.
     */
    public static class Doc {
        private final String name;
        private final long size;

        public Doc(String name, long size) {
            this.name = name;
            this.size = size;
        }

        public String getName() {
            return name;
        }

        public long getSize() {
            return size;
        }
    }

    /**
     * Drains the iterator, leaving it at its end; the batch test relies on that when it steps back
     * with previous().
     */
    private static List<String> names(Iterator<Doc> i) {
        List<String> names = new ArrayList<String>();
        while (i.hasNext()) {
            names.add(i.next().getName());
        }
        return names;
    }

    @Test
    public void pagesSortsAndFiltersByBeanProperties() {
        List<Doc> docs = Arrays.asList(new Doc("beta", 20), new Doc("alpha", 5), new Doc("gamma", 7),
                                       new Doc("delta", 40), new Doc("alphabet", 12));
        ContentContext ctx = new ContentContext();
        // Two items per page, so five docs fill three pages and the last page holds one.
        ctx.setParameter(ICMPagedResult.PAGE_SIZE_KEY, 2);
        ISortableFilterablePagedList<Doc> list = new PagedListFactory<Doc>().createPagedList(ctx, Doc.class, docs);
        ICMPagedResult<Doc> result = new CMPagedResultFactory<Doc>().createPagedResult(ctx, list);

        // Descending by size is 40, 20, 12, 7, 5, which gives delta and beta, then alphabet and
        // gamma, then alpha alone.
        result.reSort(SortOrder.DESCENDING, "size", Locale.ENGLISH);
        assertEquals(Arrays.asList("delta", "beta"), names(result.nextPage()));
        assertEquals(Arrays.asList("alphabet", "gamma"), names(result.nextPage()));
        assertEquals(Arrays.asList("alpha"), names(result.nextPage()));
        assertFalse(result.hasNextPage());

        // Only alpha and alphabet begin with "alpha"; the ascending name sort puts the shorter one
        // first, and both fit on one page of two.
        result.reFilter(FilterMethod.BEGINS_WITH, "alpha", "name", Locale.ENGLISH);
        result.reSort(SortOrder.ASCENDING, "name", Locale.ENGLISH);
        assertEquals(Arrays.asList("alpha", "alphabet"), names(result.nextPage()));
        assertFalse(result.hasNextPage());
        // The list offers more filter methods than the one used here, GREATER_THAN among them.
        assertTrue(list.getAllFilterMethods().contains(FilterMethod.GREATER_THAN));
    }

    @Test
    public void pagesEndingAtTheMaxInsideABatchOrPastTheEnd() throws Exception {
        List<Doc> docs = new ArrayList<Doc>();
        // Twenty-five docs, d0 to d24, each with a size equal to its index.
        for (int i = 0; i < 25; i++) {
            docs.add(new Doc("d" + i, i));
        }
        ItemLoadingAdapter<Doc> adapter = new ItemLoadingAdapter<Doc>(Doc.class, new ListItemSetItemLoader<Doc>(docs));
        QueryMetadata meta = new QueryMetadata(new ContentContext(), SortCriteria.UNSORTED, FilterCriteria.UNFILTERED);
        // Given 10 and 20, the iterator yields exactly 20 of the 25 items, and previous() then
        // returns d19, the last one read.
        PagedListIteratorImpl<Doc> it = new PagedListIteratorImpl<Doc>(meta, adapter, 10, 20, "t");
        assertEquals(20, names(it).size());
        assertEquals("d19", it.previous().getName());

        // After re-initializing, a fetch from 7 for 3 returns d7 to d9, so the start is an index
        // into the whole list; a fetch from 30, past the 25 items, returns an empty list rather
        // than failing.
        adapter.initialize(meta, 5, 10, ContentListKeys.ALL_ITEMS);
        assertEquals(Arrays.asList("d7", "d8", "d9"),
                     names(adapter.fetchItems(meta, 7, 3, ContentListKeys.ALL_ITEMS).getItems().iterator()));
        assertTrue(adapter.fetchItems(meta, 30, 5, ContentListKeys.ALL_ITEMS).getItems().isEmpty());
    }

    @Test
    public void inMemoryPageReachingTheMaxHasNoNextItem() throws Exception {
        List<Doc> docs = new ArrayList<Doc>();
        for (int i = 0; i < 5; i++) {
            docs.add(new Doc("d" + i, i));
        }
        ContentContext ctx = new ContentContext();
        DirectAccessInMemoryQueryProcessorImpl<Doc> qp =
            new DirectAccessInMemoryQueryProcessorImpl<Doc>(ctx, Doc.class, null, docs);
        // Fetching from 0 with 3 and 3 gives d0 to d2, and the test expects no next item once the
        // page reaches that maximum, even though d3 and d4 remain.
        QueryResult<Doc> page = qp.fetchItems(ctx, SortCriteria.UNSORTED, FilterCriteria.UNFILTERED,
                                              new CustomImplRegistry(), 0, 3, 3);
        assertEquals(Arrays.asList("d0", "d1", "d2"), names(page.getItems().iterator()));
        assertFalse(page.hasNextItem());
    }

    /**
     * Subclass adding a tags list; the lists below are made for TaggedDoc while the sorter and
     * filters are registered for Doc.
     */
    public static class TaggedDoc extends Doc {
        private final List<String> tags;

        public TaggedDoc(String name, String... tags) {
            super(name, 0);
            // Arrays.asList gives a fixed-size list backed by the varargs array.
            this.tags = Arrays.asList(tags);
        }

        public List<String> getTags() {
            return tags;
        }
    }

    /** Filters "tags" on any Doc: accepts the lists that hold the filter string. */
    public static class TagFilter implements IPropertyFilter {
        /**
         * Holds the filter string from the last setState call; accept compares against it, so
         * setState has to come first.
         */
        private String tag;

        public Set<Class> getSupportedTypes(ContentContext context) {
            return Collections.<Class>singleton(Doc.class);
        }

        public Set<String> getFilterProperties(ContentContext context, Class<?> component) {
            return Collections.singleton("tags");
        }

        public Set<FilterMethod> getFilterMethods(ContentContext context, Class<?> component, String property) {
            return Collections.singleton(FilterMethod.CONTAINS);
        }

        public void setState(ContentContext cc, String property, FilterMethod method, String filterString, Locale locale) {
            tag = filterString;
        }

        public boolean accept(ContentContext context, Object tags) {
            // The argument is the value of the tags property, not the item, hence the cast to
            // List.
            return ((List<?>) tags).contains(tag);
        }
    }

    @Test
    public void filtersByAPropertyFilterRegisteredForASupertype() {
        List<Doc> docs = Arrays.<Doc>asList(new TaggedDoc("a", "red"), new TaggedDoc("b", "blue"),
                                            new TaggedDoc("c", "red", "blue"));
        ContentContext ctx = new ContentContext();
        // Filters are registered as a list under PROPERTY_FILTER_KEY; the list is made for
        // TaggedDoc while TagFilter names Doc, so the filter has to be found through the
        // supertype.
        ctx.setParameter(IPropertyFilter.PROPERTY_FILTER_KEY, new ArrayList<TagFilter>(Arrays.asList(new TagFilter())));
        ISortableFilterablePagedList<Doc> list = new PagedListFactory<Doc>().createPagedList(ctx, TaggedDoc.class, docs);
        assertTrue(list.getAllFilterableProperties().contains("tags"));
        ICMPagedResult<Doc> result = new CMPagedResultFactory<Doc>().createPagedResult(ctx, list);
        result.reFilter(FilterMethod.CONTAINS, "red", "tags", Locale.ENGLISH);
        // Only a and c hold "red"; b holds just "blue".
        assertEquals(Arrays.asList("a", "c"), names(result.nextPage()));
    }

    /** Sorts "tags" on any Doc by the number of tags. */
    public static class TagCountSorter implements IPropertySorter {
        public Set<Class> getSupportedTypes(ContentContext context) {
            return Collections.<Class>singleton(Doc.class);
        }

        public Set<String> getSortableProperties(ContentContext context, Class<?> component) {
            return Collections.singleton("tags");
        }

        /**
         * Nothing to keep, since the comparison depends only on the sizes of the lists.
         */
        public void setState(ContentContext cc, String sortProperty, Locale sortLocale) {
        }

        /**
         * Ascending order puts fewer tags first: b with one tag comes before a with two.
         */
        public int compare(Object tags1, Object tags2) {
            return ((List<?>) tags1).size() - ((List<?>) tags2).size();
        }
    }

    @Test
    public void sortsByAPropertySorterRegisteredForASupertype() {
        List<Doc> docs = Arrays.<Doc>asList(new TaggedDoc("a", "red", "blue"), new TaggedDoc("b", "blue"));
        ContentContext ctx = new ContentContext();
        ctx.setParameter(IPropertySorter.PROPERTY_SORTER_KEY,
                         new ArrayList<TagCountSorter>(Arrays.asList(new TagCountSorter())));
        ISortableFilterablePagedList<Doc> list = new PagedListFactory<Doc>().createPagedList(ctx, TaggedDoc.class, docs);
        assertTrue(list.getAllSortableProperties().contains("tags"));
        ICMPagedResult<Doc> result = new CMPagedResultFactory<Doc>().createPagedResult(ctx, list);
        result.reSort(SortOrder.ASCENDING, "tags", Locale.ENGLISH);
        assertEquals(Arrays.asList("b", "a"), names(result.nextPage()));
    }

    /** Filters properties of any type: a null set of property types means all of them. */
    public static class AnyTypeFilter implements IPropertyTypeFilter {
        /**
         * Records each property type the list asks about, so the test can see which types were
         * queried.
         */
        private final Set<Class> askedTypes = new HashSet<Class>();

        public Set<Class> getSupportedTypes(ContentContext context) {
            return null;
        }

        public Set<Class> getPropertyTypes(ContentContext context, Class<?> component) {
            return null;
        }

        public Set<FilterMethod> getFilterMethods(ContentContext context, Class<?> component, Class<?> type) {
            askedTypes.add(type);
            return Collections.singleton(FilterMethod.EQUALS);
        }

        public void setState(ContentContext cc, FilterMethod method, String filterString, Locale locale) {
        }

        public boolean accept(ContentContext context, Object value) {
            return true;
        }
    }

    @Test
    public void listsFilterMethodsOfATypeFilterForAllPropertyTypes() {
        AnyTypeFilter filter = new AnyTypeFilter();
        ContentContext ctx = new ContentContext();
        ctx.setParameter(IPropertyTypeFilter.PROPERTY_TYPE_FILTER_KEY, new ArrayList<AnyTypeFilter>(Arrays.asList(filter)));
        ISortableFilterablePagedList<Doc> list =
            new PagedListFactory<Doc>().createPagedList(ctx, Doc.class, Arrays.asList(new Doc("a", 1)));
        assertTrue(list.getAllFilterMethods().contains(FilterMethod.EQUALS));
        // getSize returns a primitive long, so long.class, not Long.class, is the type expected to
        // be queried.
        assertTrue(filter.askedTypes.contains(long.class));
    }

    /** Accepts the docs larger than 10. */
    public static class SizeGate implements IFilter<Doc> {
        public boolean accept(ContentContext context, Doc doc) {
            return doc.getSize() > 10;
        }
    }

    public static class GatedDoc extends Doc {
        public GatedDoc(String name, long size) {
            super(name, size);
        }

        /**
         * Returns a new IFilter; a TypeFilterer built on this getter lets the returned filter
         * decide for its item.
         */
        public SizeGate getGate() {
            return new SizeGate();
        }
    }

    @Test
    public void aPropertyThatIsAFilterFiltersTheItem() throws Exception {
        ContentContext ctx = new ContentContext();
        // Built straight on the getGate method: big, at 20, passes the greater-than-10 gate, and
        // small, at 5, does not.
        TypeFilterer<Doc> filterer = new TypeFilterer<Doc>(ctx, GatedDoc.class.getMethod("getGate"), null, null, null, null);
        assertTrue(filterer.accept(ctx, new GatedDoc("big", 20)));
        assertFalse(filterer.accept(ctx, new GatedDoc("small", 5)));
    }
}
