package com.bea.netuix.servlets.controls.page;

import com.bea.netuix.servlets.controls.portlet.IPortlet;
import com.bea.netuix.servlets.controls.window.WindowCapabilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * PageList holds a list of Pages.
 */
public class PageList implements Serializable {

    /**
     * The array length is the capacity and can exceed size after growth. Lookups scan only the
     * first size slots, while getPageRecursive and trimToSize scan the whole array.
     */
    private IPage[] pages;
    private int size;

    /**
     * initialCapacity must be non-negative; the array grows on demand.
     */
    public PageList(int initialCapacity) {
        pages = new IPage[initialCapacity];
    }

    /**
     * Add page to the end of the list
     *
     * @param page the Page to add
     */
    public final void addPage(IPage page) {
        // Grow first so that the slot at index size exists before it is written.
        ensureCapacity(size + 1);
        pages[size++] = page;
    }

    /**
     * Remove a page from the list
     *
     * @param label the definition label of the page to remove
     */
    public final void removePage(String label) {
        if (label == null) {
            return;
        }
        for (int i = 0; i < size; i++) {
            if (pages[i] != null) {
                // Only the first page with this label is removed, and a page whose label is null
                // never matches.
                if (label.equals(pages[i].getLabel())) {
                    pages[i] = null;
                    // Update size, to reflect fact that we have removed a page
                    size--;
                    // Compacting closes the gap so that the first size slots again hold every
                    // page. For example, [A, B, C, null] minus B becomes [A, C] with capacity 2.
                    trimToSize();
                    break;
                }
            }
        }
    }

    /**
     * Return number of Pages in the list
     *
     * @return size of the list
     */
    public final int getSize() {
        return size;
    }

    /**
     * Increase the capacity of pages if needed
     * @param minCapacity the minimum number of slots required
     */
    private final void ensureCapacity(int minCapacity) {
        // Grows to four slots beyond the request so that not every add reallocates. With capacity
        // 2, adding a third page gives 7 slots.
        if (minCapacity > pages.length) {
            IPage[] oldPages = pages;
            pages = new IPage[minCapacity + 4];
            System.arraycopy(oldPages, 0, pages, 0, oldPages.length);
            oldPages = null;
        }
    }

    /**
     * Shrink the capacity of pages to match the size
     */
    private final void trimToSize() {
        // The new capacity equals the number of non-null entries, and their order is kept.
        int nonNullPages = 0;
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] != null) {
                nonNullPages++;
            }
        }
        IPage[] newPages = new IPage[nonNullPages];
        int y = 0;
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] != null) {
                newPages[y++] = pages[i];
            }
        }
        pages = newPages;
    }

    /**
     * Get backing context for pages within this list.
     *
     * @return A list of all the BackingContexts
     */
    public final List<PageBackingContext> getPageBackingContexts(){
        if(size > 0){
            List<PageBackingContext> result = new ArrayList<PageBackingContext>(size);
            for(int i = 0; i < size; i++){
                if(pages[i] != null){
                    result.add((PageBackingContext)pages[i].getCachedBackingContext());
                }
            }
            return Collections.unmodifiableList(result);
        }else{
            return Collections.emptyList();
        }
    }

    /**
     * Get backing context for visible, non-hidden pages within this list.
     *
     * @return A list of all the BackingContexts
     */
    public final List<PageBackingContext> getEntitledPageBackingContexts() {
        if (size > 0) {
            List<PageBackingContext> result =
                new ArrayList<PageBackingContext>(size);
            IPage page;
            for (int i = 0; i < size; i++) {
                page = pages[i];
                // Entitled means not hidden and granted VIEW capability.
                if (page != null && !page.isHidden() && page.isCapable(WindowCapabilities.VIEW)) {
                    result.add((PageBackingContext) page
                        .getCachedBackingContext());
                }
            }
            return Collections.unmodifiableList(result);
        }
        else {
            return Collections.emptyList();
        }
    }

    /**
     * Get presentation context objects for pages within this list
     *
     * @return A list of all the PagePresentationContexts
     */
    public final ArrayList<PagePresentationContext> getPagePresentationContexts() {
        // Unlike the other list getters, this returns a fresh, modifiable ArrayList. Every page
        // must supply a presentation context; a PrunedPage throws UnsupportedOperationException
        // here.
        if(size > 0){
            ArrayList<PagePresentationContext> result = new ArrayList<PagePresentationContext>(size);
            for(int i = 0; i < size; i++){
                if(pages[i] != null){
                    result.add((PagePresentationContext)pages[i].getCachedPresentationContext());
                }
            }
            return result;
        }else{
            return new ArrayList<PagePresentationContext>(0);
        }
    }

    /**
     * Get presentation context for non-hidden pages within this list
     *
     * @return a list of the matching pages
     */
    public final List<PagePresentationContext> getEntitledPagePresentationContexts(){
        if (size > 0) {
            List<PagePresentationContext> result =
                new ArrayList<PagePresentationContext>(size);
            IPage page;
            for (int i = 0; i < size; i++) {
                page = pages[i];
                if (page != null && !page.isHidden() && page.isCapable(WindowCapabilities.VIEW)) {
                    result.add((PagePresentationContext) page
                        .getCachedPresentationContext());
                }
            }
            return Collections.unmodifiableList(result);
        }
        else {
            return Collections.emptyList();
        }
    }

    public final IPage getFirstNonHiddenPage() {
        for (int i = 0; i < size; i++) {
            if (pages[i] != null && !pages[i].isHidden()) {
                return pages[i];
            }
        }
        // Fallback when every page is hidden: the first slot is returned even if it is hidden. It
        // is null if nothing was added but capacity is non-zero; with zero capacity the method
        // returns null.
        if (pages.length > 0) {
            return pages[0];
        }
        return null;
    }

    /**
     * Return the Page with the supplied unqiueId
     *
     * @param uniqueId the unqiueId to check against
     * @return the page that matches
     */
    public final IPage getPageByUnqiueId(String uniqueId) {
        for (int i = 0; i < size; i++) {
            // A null uniqueId matches nothing, since equals(null) is false.
            if (pages[i] != null && pages[i].getUniqueId().equals(uniqueId)) {
                return pages[i];
            }
        }
        return null;
    }

    /**
     * Return the Page with the supplied instanceId
     *
     * @param instanceId the instanceId to check against
     * @return the page that matches
     */
    public final IPage getPageByInstanceId(String instanceId) {
        for (int i = 0; i < size; i++) {
            // instanceId must be non-null.
            if (pages[i] != null && instanceId.equals(pages[i].getInstanceId())) {
                return pages[i];
            }
        }
        return null;
    }

    /**
     * Get the integer index location of the page with the supplied label
     *
     * @param label the definition label of the page
     * @return the index of the page in the pages array, or -1 if not found
     */
    public final int getPageLocation(String label) {
        // label must be non-null. The index is into the backing array and is the form move
        // expects.
        for (int i = 0; i < size; i++) {
            if (pages[i] != null && label.equals(pages[i].getLabel())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Return a page with the supplied definition label, if it exists
     *
     * @param label definition label of page to return
     */
    public final IPage getPageByDefinitionLabel(String label) {
        for (int i = 0; i < size; i++) {
            if (pages[i] != null && label.equals(pages[i].getLabel())) {
                return pages[i];
            }
        }
        return null;
    }

    /**
     * Find page with the matching definition label - does not differentiate whether the
     * labels occur on sibling or nested pages; just finds the first one
     *
     * @param label definition label of page to find
     */
    public final IPage getPageRecursive(String label) {
        IPage returnPage = null;

        // Depth-first search: a page's own label is checked before its descendants, so a match
        // nested in an earlier page wins over a later sibling.
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] != null) {
                if (label.equals(pages[i].getLabel())) {
                    return pages[i];
                }
                returnPage = pages[i].getPageRecursive(label);
                if (returnPage != null) {
                    return returnPage;
                }
            }
        }

        return returnPage;
    }

    /**
     * Move the Page located at 'from' to 'to' and shift all pages along one
     *
     * @param from index
     * @param to   index
     */
    public final void move(int from, int to) {
        // Moving toward a lower index shifts entries to through from-1 up one slot; moving toward a
        // higher index shifts entries from+1 through to down one slot. For
        // example, [A, B, C, D] with move(3, 1) becomes [A, D, B, C]. Size is unchanged.
        IPage page = pages[from];
        for (int i = from; i > to; i--) {
            pages[i] = pages[i - 1];
        }
        for (int i = from; i < to; i++) {
            pages[i] = pages[i + 1];
        }
        pages[to] = page;
    }

    /**
     * Find Book with the matching definition label
     *
     * @param label definition label of the Book
     */
    public final IBook getBookRecursive(String label) {
        IBook returnBook = null;

        for (int i = 0; i < size; i++) {
            if (pages[i] != null) {
                // A non-book page with the same label is not returned, but it is still searched
                // for nested books.
                if (pages[i] instanceof IBook && label.equals(pages[i].getLabel())) {
                    return (IBook) pages[i];
                }
                returnBook = pages[i].getBookRecursive(label);
                if (returnBook != null) {
                    return returnBook;
                }
            }
        }

        return returnBook;
    }

    /**
     * Find Portlet with the mathing instance label
     *
     * @param portletLabel instance label of the Portlet
     */
    public final IPortlet getPortletRecursive(String portletLabel) {
        IPortlet returnPortlet = null;

        for (int i = 0; i < size; i++) {
            if (pages[i] != null) {
                returnPortlet =
                    pages[i].getPortletRecursive(portletLabel);
                if (returnPortlet != null) {
                    return returnPortlet;
                }
            }
        }
        return returnPortlet;
    }

    public final List<IPortlet> getPortletsRecursive(String portletLabel) {
        // Concatenates matches in page order; the result is never null but may be empty.
        ArrayList<IPortlet> portlets = new ArrayList<IPortlet>(5);
        for (int i = 0; i < size; i++) {
            if (pages[i] != null) {
                portlets.addAll(pages[i]
                    .getPortletsRecursive(portletLabel));
            }
        }
        return portlets;
    }

    /**
     * Find the active page for this window. Note: this method only searches direct children!!!
     *
     * @return The currently active page of this window or <tt>null</tt> if
     *         none is found.
     */
    public final IPage getActivePage() {
        for (int i = 0; i < size; i++) {
            // Every stored page must be a Page for this cast. The first active page wins.
            if (pages[i] != null && ((Page)pages[i]).isActive()) {
                return pages[i];
            }
        }
        return null;
    }

    /**
     * This method returns the first page contained within the active page. If the active page
     * is not a book, then that page is returned.
     *
     * @return The first displayed page contained within the active page.
     */
    public final IPage getFirstDisplayedPage() {
        IPage page = getActivePage();
        // A null active page fails the instanceof check and is returned as null.
        if(page instanceof IBook){
            return ((IBook)page).getFirstDisplayedPage();
        }
        return page;
    }

    /**
     * activates the new active page, or the page with the default label if that
     * fails - everyone else is inactive.
     *
     * @param defaultLabel - label of the default page
     */
    public final void setActive(IPage newActivePage, String defaultLabel) {
        // Falls back to the default label only when the given page was not activated. Either way,
        // every other page ends up inactive.
        if (!setActive(newActivePage)) {
            setActive(defaultLabel);
        }
    }

    /**
     * finds the child with this definition label and activates it - everyone else is
     * inactive.
     *
     * @param newActiveDefinitionLabel - label of the new active page
     */
    public final void setActive(String newActiveDefinitionLabel) {
        for (int i = 0; i < size; i++) {
            IPage p = pages[i];
            if (p != null) {
                // Matches by definition label and requires NORMAL capability. Every matching page
                // is activated and all others are deactivated, so no match leaves every page
                // inactive. The label must be non-null.
                if (newActiveDefinitionLabel.equals(p.getDefinitionLabel()) &&
                    p.isCapable(WindowCapabilities.NORMAL)) {
                    ((Page) p).setActive(true);
                }
                else {
                    ((Page) p).setActive(false);
                }
            }
        }
    }

    /**
     * activates the new active page - everyone else is inactive
     *
     * @param newActivePage the new active page.
     * @return True if the new active page was found, false otherwise.
     */
    public final boolean setActive(IPage newActivePage) {
        boolean isSet = false;
        for (int i = 0; i < size; i++) {
            IPage p = pages[i];
            if (p != null) {
                // Compared by identity, not equals. A page without NORMAL capability is
                // deactivated, and false is returned.
                if (newActivePage == p && newActivePage.isCapable(WindowCapabilities.NORMAL)) {
                    ((Page) p).setActive(true);
                    isSet = true;
                }
                else {
                    ((Page) p).setActive(false);
                }
            }
        }
        return isSet;
    }

    /**
     * Returns a collection of IPage object that are non-hidden and capable
     */
    public final ArrayList<IPage> getEntitledPages() {
        // Same filter as getEntitledPageBackingContexts, but the result is a fresh, modifiable
        // list.
        ArrayList<IPage> entitledPages = new ArrayList<IPage>(size);
        for (int i = 0; i < size; i++) {
            if (pages[i] != null &&
                !pages[i].isHidden() &&
                pages[i].isCapable(WindowCapabilities.VIEW)) {
                entitledPages.add(pages[i]);
            }
        }
        return entitledPages;
    }
}
