package com.bea.netuix.servlets.controls.page;

import com.bea.netuix.servlets.controls.BackingContext;
import com.bea.netuix.servlets.controls.ControlContext;
import com.bea.netuix.servlets.controls.portlet.IPortlet;
import com.bea.netuix.servlets.controls.portlet.backing.PortletBackingContext;
import com.bea.netuix.servlets.controls.window.IWindow;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Provides access to the <code>Book</code> backing file and is available at
 * request scope. A BookBackingContext is appropriate to use for programmatic state changes.
 * See {@link #isDesktopBook}.
 */
public class BookBackingContext extends PageBackingContext {

    /**
     * Key under which this context is found in the request by getBookBackingContext.
     */
    protected static final String CLASS_NAME = BookBackingContext.class.getName();

    /**
     * Constructor.
     *
     * @param book the <code>IBook</code> whose realtime state will be maintained
     */
    public BookBackingContext(IBook book) {
        super(book);
    }


    public boolean isDesktopBook() {
        return getIBook().isDesktopBook();
    }

    public boolean isContained() {
        return getIBook().isContained();
    }
    /**
     * Returns the active <code>Page</code>'s <code>BackingContext</code>, or null if there is no
     * active <code>Page</code>.
     *
     * @return the BackingContext or null if not available
     */
    public PageBackingContext getActivePageBackingContext() {

        // When ensureControlNotPruned returns true, the control is not touched and null is
        // returned. getCurrentPage and getMenuBackingContext follow the same rule.
        if (ensureControlNotPruned(getControl()))
            return null;

        PageBackingContext  pbc = null;
        IPage page = getBook().getActivePage();
        if (page != null)
           pbc = (PageBackingContext) page.getCachedBackingContext();
        return pbc;
    }

    /**
     * Returns the 
     * first displayed (non hidden, non-collapsed/minimized Pages are considered
     * "displayed") 
     * <code>Page</code>'s BackingContext, 
     * or null if there are no 
     * displayed <code>Page</code>s.
     *
     * @return the BackingContext or null if not available
     */
    public PageBackingContext getFirstDisplayedPageBackingContext() {
       // Unlike getActivePageBackingContext, this method and the lookups below make no pruning
       // check.
       PageBackingContext  pbc = null;
       IPage page = getIBook().getFirstDisplayedPage();
       if (page != null)
          pbc = (PageBackingContext) page.getCachedBackingContext();
       return pbc;
    }

    /**
     * Returns the instance id of the active <code>Page</code>, or null if there is no
     * active <code>Page</code>.
     *
     * @return the instance id or null if not available
     */
    public String getCurrentPage() {

        if (ensureControlNotPruned(getControl()))
            return null;

        // Returns the active page's instance id, not its label.
        return getBook().getCurrentPage();

    }


    /**
     * Returns the definition label of the default portal <code>Page</code>.
     *
     * @return the default page label or null if not specified/available
     */
    public String getDefaultPage() {
        return getIBook().getDefaultPage();
    }

    /**
     * Returns the <code>Page</code> backing context for the page with the given instance id.
     * <br>Note 1: The page may or may not be the active page.
     * <br>Note 2: The page may be part of the static or the dynamic page collection.
     *
     * @param instanceId is the instance id associated with the page
     * @return the page's BackingContext, or null if not found
     */
    public PageBackingContext getPageBackingContextByInstanceId(String instanceId) {

            PageBackingContext  pbc = null;
            // A null instance id gives null without searching the page list.
            IPage page = getIBook().getPageByInstanceId(instanceId);
            if (page != null)
               pbc = (PageBackingContext)page.getCachedBackingContext();
            return pbc;

    }

    /**
     * Returns the BackingContext for the page with the given ID.
     * <br>Note 1: The page may or may not be the active page.
     * <br>Note 2: The page may be part of the static or the dynamic page collection.
     *
     * @param uniqueId is the unique id associated with the page
     * @return the page's BackingContext, or null if not found
     */

    public PageBackingContext getPageBackingContextByUnqiueId(String uniqueId) {

            PageBackingContext  pbc = null;
            // The book reads its page list here without a null check, so the book must have
            // finished init.
            IPage page = getIBook().getPageByUnqiueId(uniqueId);
            if (page != null)
               pbc = (PageBackingContext)page.getCachedBackingContext();
            return pbc;

    }

    /**
     * Returns the BackingContext for first instantiation of the page with the label that matches the
     * given label.
     * <br>Note 1: The page may or may not be the active page.
     * <br>Note 2: The page may be part of the static or the dynamic page collection.
     *
     * @param definitionLabel to match
     * @return the page's BackingContext, or null if not found
     */
        public PageBackingContext getPageBackingContextByDefinitionLabel(String definitionLabel) {
            PageBackingContext  pbc = null;
            IPage page = getIBook().getPageByDefinitionLabel(definitionLabel);
            if (page != null)
               pbc = (PageBackingContext)page.getCachedBackingContext();
            return pbc;

    }

    /**
     * Returns the number of <code>Page</code>s in this book.
     *
     * @return the number of pages
     */
         public int getPageCount() {
            return getIBook().getPageCount();

    }

    /**
     * Returns a List of the entitled PageBackingContexts in the order they are displayed in the
     * book.
     *
     * @return a List of the Page PageBackingContexts
     */
    public List getPageBackingContexts() {
        // Returns only entitled pages, the same list as getEntitledPages; getPages returns all
        // pages.
        return getIBook().getEntitledPageBackingContexts();
    }

    /**
     * Returns a <code>List</code> of the <code>Page</code> backing contexts 
     * in the order 
     * they are displayed in the book, both the static and dynamic ones.
     *
     * @return the pages
     */
    public List getPages() {
        return getIBook().getPageBackingContexts();
    }

    /**
     * Returns a <code>List</code> of entitled <code>Page</code> backing contexts in the order 
     * they are displayed in the book, both the static and dynamic ones.  
     * Only those pages which
     * the logged in user has entitlement for are returned.
     *
     * @return the pages
     */
    public List getEntitledPages() {
        return getIBook().getEntitledPageBackingContexts();
    }

    /**
     * Returns the <code>BookBackingContext</code> associated with the request.
     *
     * @param request is the HttpServletRequest you wish to inspect
     * @return The relevant <code>BookBackingContext</code>, or null
     */
    public static BookBackingContext getBookBackingContext(HttpServletRequest request) {
        // Null when no context is stored under CLASS_NAME for this request.
        return (BookBackingContext) ControlContext.getContextFromRequest(CLASS_NAME, request);
    }

    public boolean isLikePage() {
        return getIBook().isLikePage();
    }

    public BackingContext getContainerParentBackingContext() {

        BackingContext returnBackingContext = null;
        // The nearest Window ancestor of the book; the result is null when there is none.
        IWindow containerParent = getIBook().getContainerParent();
        if (containerParent != null)
            returnBackingContext = containerParent.getCachedBackingContext();
        return returnBackingContext;
    }

    public BookBackingContext getBookBackingContextRecursive(String definitionLabel) {
       IBook book = getIBook().getBookRecursive(definitionLabel);
       if (book != null)
          return (BookBackingContext)book.getCachedBackingContext();
       return null;
    }

    public PageBackingContext getPageBackingContextRecursive(String definitionLabel) {
       IPage page = getIBook().getPageRecursive(definitionLabel);
       if (page != null)
          return (PageBackingContext)page.getCachedBackingContext();
       return null;
    }

    public PortletBackingContext getPortletBackingContextRecursive(String instanceLabel) {
       IPortlet portlet = getIBook().getPortletRecursive(instanceLabel);
       if (portlet != null)
          return (PortletBackingContext)portlet.getCachedBackingContext();
       return null;
    }

    /**
     * Never returns null: a null label or a missing page list yields an empty array. For example,
     * three matching portlets give an array of length three in the list's order.
     */
    public PortletBackingContext[] getPortletsBackingContextRecursive(String definitionLabel) {
       List portlets = getIBook().getPortletsRecursive(definitionLabel);
       if (portlets != null) {
           PortletBackingContext[] portletBackingContexts = new PortletBackingContext[portlets.size()];
           for (int j = 0; j < portlets.size(); j++) {
               portletBackingContexts[j] =
               (PortletBackingContext) ((IPortlet)portlets.get(j)).getCachedBackingContext();
           }
           return portletBackingContexts;
       }
       return new PortletBackingContext[0];
    }

    /**
     * Get the menu backing context associated with this book. This method is
     * used for internal purposes only.
     * @return The menu backing contexts or null
     */
    public MenuBackingContext getMenuBackingContext() {
        if (ensureControlNotPruned(getControl()))
            return null;

        return getBook().getMenuBackingContext();
    }

    /**
     * Casts to the concrete Book, so it is used only where Book-only members are needed; the other
     * methods go through getIBook and work for any IBook control.
     */
    private Book getBook(){
      return (Book) getControl();
    }

    private IBook getIBook(){
      return (IBook) getControl();
    }
}
