package com.bea.netuix.servlets.controls.page;

import com.bea.netuix.servlets.controls.ControlContext;
import com.bea.netuix.servlets.controls.portlet.IPortlet;
import com.bea.netuix.servlets.controls.portlet.Portlet;
import com.bea.netuix.servlets.controls.portlet.PortletPresentationContext;
import com.bea.p13n.util.debug.Debug;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Provides access to the book's presentation values, which represent property values on the client.
 * A presentation context is appropriate to use to determine user interaction information.
 */
public class BookPresentationContext extends PagePresentationContext {
    private static final Debug DEBUG = Debug.getInstance(BookPresentationContext.class);
    protected static final String CLASS_NAME = BookPresentationContext.class.getName();

    /**
     * Constructor.
     *
     * @param book the <code>Book</code> this context presents
     */
    protected BookPresentationContext(Book book) {
        super(book);
    }

    /**
     * Returns the label for the server-side definition this page inherits
     * from. This is interchangeable with the definition label. They will never
     * be different for this type of <code>Page</code>.
     *
     * @return the <code>Page</code> label
     */
    public String getLabel() {
        // Uses the definition label, since for a book the two labels are the same.
        return getDefinitionLabel();
    }

    /**
     * Returns the definition label of the default page.
     *
     * @return the <code>Page</code> definition label of the default page
     */
    public String getDefaultPage() {
        return ((Book) getControl()).getDefaultPage();
    }

    /**
     * Returns the label of the current page; same as {@link #getActivePage()}.
     *
     * @return the <code>Page</code> label of the current page
     */
    public String getCurrentPage() {
        // Returns the active page's label, unlike the backing context's getCurrentPage, which
        // returns the instance id.
        return getActivePage();
    }

    /**
     * Returns the label of the active page.
     *
     * @return the <code>Page</code> label of the active page
     */
    public String getActivePage() {
        // Null when the book has no active page, including before its page list exists.
        IPage page = ((Book) getControl()).getActivePage();
        if (page != null)
            return page.getLabel();

        return null;
    }

    /**
     * Get the menu presentation context for this book.
     *
     * @return The menu presentation context
     */
    public MenuPresentationContext getMenuPresentationContext() {
        // Takes the first child context with the "page:menu" tag. The cast requires that child to
        // be a MenuPresentationContext.
        return (MenuPresentationContext)getFirstChild("page:menu");
    }

    /**
     * Returns an <code>ArrayList</code> of the <code>Page</code> presentation contexts in the order
     * they are displayed in the book, both the static and dynamic ones.
     *
     * @return the pages
     */
    public ArrayList getPagePresentationContexts() {
        Book book = (Book) getControl();
        // Never null: an empty list comes back when the book has no page list yet.
        return book.getPagePresentationContexts();
    }

    /**
     * Returns a <code>List</code> of the <code>Page</code> presentation contexts in the order
     * they are displayed in the book, both the static and dynamic ones.  Only those pages which
     * the logged in user has entitlement for are returned.
     *
     * @return the pages
     */
    public List getEntitledPagePresentationContexts() {
        // May be null when the book has no page list yet.
        return ((Book) getControl()).getEntitledPagePresentationContexts();
    }

    /**
     * Returns the number of <code>Page</code>s in this book.
     *
     * @return the number of pages
     */
    public int getPageCount() {
            return ((Book) getControl()).getPageCount();
    }

    /**
     * Returns true if this book is in the root of the document that it is contained in.
     *
     * @return  true if this is a desktop book
     */
    public boolean isDesktopBook() {
        // True only for the book that has no parent page.
        return ((Book) getControl()).isDesktopBook();
    }

    public boolean isContained() {
        return ((Book) getControl()).isContained();
    }
    public boolean isLikePage() {
        return ((Book) getControl()).isLikePage();
    }

    /**
     * Returns the <code>Page</code> presentation context for the page with the given instance id.
     * Note: The page may or may not be the active page.
     *
     * @param instanceId is the instance id of the page's presentation context you wish to get
     * @return the page's <code>PresentationContext</code>, or null if not found
     */
    public PagePresentationContext getPagePresentationContext(String instanceId) {
        if ( DEBUG.ON  ) DEBUG.out("Looking for PagePresentationContext for page with instanceId = " + instanceId);

        // Only this lookup tolerates a null control; the other methods cast it and call it
        // directly.
        Book ctrl = (Book) getControl();
        PagePresentationContext pagePresCntx = null;

        if ( ctrl != null ) {
            // A null instance id makes the book return null.
            IPage page = ctrl.getPageByInstanceId(instanceId);

            if ( page != null ) {
                pagePresCntx = (PagePresentationContext)page.getCachedPresentationContext();
            } else if ( DEBUG.ON ) {
                DEBUG.out("The Page control was not found");
            }
        } else if ( DEBUG.ON ) {
            DEBUG.out("The Book control was not found");
        }
        if ( DEBUG.ON ) DEBUG.out("Returning PagePresentationContext " + pagePresCntx);
        return pagePresCntx;
    }

    /**
     * Returns the <code>Page</code> presentation context for the page with the given unique id.
     * Same as {@link #getPagePresentationContextByUniqueId(String)}.
     *
     * @param uniqueId is the unique id of the page's presentation context you wish to get
     * @return the page's <code>PresentationContext</code>, or null if not found
     */
    public PagePresentationContext getPagePresentationContextByUnqiueId(String uniqueId) {
        // Forwards to getPagePresentationContextByUniqueId, so both return the same context.
        return getPagePresentationContextByUniqueId(uniqueId);
    }

    /**
     * Returns the <code>Page</code> presentation context for the page with the given unique id.
     *
     * @param uniqueId is the unique id of the page's presentation context you wish to get
     * @return the page's <code>PresentationContext</code>, or null if not found
     */
    public PagePresentationContext getPagePresentationContextByUniqueId(String uniqueId) {
        // The control is cast and used without a null check, unlike getPagePresentationContext.
        IPage page = ((Book) getControl()).getPageByUnqiueId(uniqueId);
        PagePresentationContext pagePresCntx = null;

        if ( page != null ) {
            pagePresCntx = (PagePresentationContext)page.getCachedPresentationContext();
        } else if ( debug.ON ) {
            debug.out("Page control not found for uniqueId " + uniqueId);
        }
        return pagePresCntx;
    }

    /**
     * Returns the first <code>Book</code> presentation context for the &lt;page:book&gt;
     * element with the given definition label, recursively searching for the given definition
     * label, starting from the current &lt;page:book&gt;.
     *
     * @param definitionLabel is the definition label used to search for a <code>Book</code>
     * @return the book's <code>PresentationContext</code>, or null if not found
     */
    public BookPresentationContext getBookPresentationContextRecursive(String definitionLabel) {
        // Searches recursively from this book. The cached context is cast, so the found control
        // must carry a BookPresentationContext.
        IBook book = ((Book) getControl()).getBookRecursive(definitionLabel);
        if (book != null)
            return (BookPresentationContext) book.getCachedPresentationContext();
        else
            return null;
    }

    /**
     * Returns the first <code>Page</code> presentation context for the &lt;page:page&gt;
     * element with the given definition label, recursively searching for the given definition
     * label, starting from the current &lt;page:book&gt;.
     *
     * @param definitionLabel is the definition label used to search for a <code>Page</code>
     * @return the page's <code>PresentationContext</code>, or null if not found
     */
    public PagePresentationContext getPagePresentationContextRecursive(String definitionLabel) {
        IPage page = ((Book) getControl()).getPageRecursive(definitionLabel);
        if (page != null)
            return (PagePresentationContext) page.getCachedPresentationContext();
        else
            return null;
    }

    /**
     * Returns the first <code>Portlet</code> presentation context for the &lt;portlet:portlet&gt;
     * element with the given instance label, recursively searching for the given instance label,
     * starting from the current &lt;page:book&gt;.
     *
     * @param instanceLabel is the instance label used to search for a <code>Portlet</code>
     * @return the portlet's <code>PresentationContext</code>, or null if not found
     */
    public PortletPresentationContext getPortletPresentationContextRecursive(String instanceLabel) {
        IPortlet portlet = ((Book) getControl()).getPortletRecursive(instanceLabel);
        if (portlet != null)
            return (PortletPresentationContext) portlet.getCachedPresentationContext();
        else
            return null;
    }

    /**
     * Returns the <code>Portlet</code> presentation contexts for the portlets with the given
     * definition label, recursively searching for the given definition
     * label, starting from the current &lt;page:book&gt;.
     *
     * @param definitionLabel is the definition label used to search for a <code>Portlet</code>
     * @return an array containing the 0 or more portlet presentation contexts found
     */
    public PortletPresentationContext[] getPortletsPresentationContextRecursive(String definitionLabel) {
        // Each entry must be a concrete Portlet for the cast below, while the backing context only
        // needs IPortlet.
        List portlets = ((Book) getControl()).getPortletsRecursive(definitionLabel);
        if (portlets != null) {
            PortletPresentationContext[] portletPresentationContexts = new PortletPresentationContext[portlets.size()];
            for (int j = 0; j < portlets.size(); j++) {
                portletPresentationContexts[j] =
                (PortletPresentationContext) ((Portlet)portlets.get(j)).getCachedPresentationContext();
            }
            return portletPresentationContexts;
        }
        // Never null: no matches, a null label or no page list all give an empty array. For
        // example, two matches give an array of length two.
        return new PortletPresentationContext[0];
    }


    /**
     * This is the same key that getBookPresentationContext reads from the request, so both must
     * stay in step.
     */
    protected String getContextKey() {
        return CLASS_NAME;
    }

    /**
     * Returns the <code>BookPresentationContext</code> associated with the request.
     *
     * @param request is the HttpServletRequest you wish to inspect
     * @return The relevant <code>BookPresentationContext</code>, or null
     */
    public static BookPresentationContext getBookPresentationContext(HttpServletRequest request) {
        return (BookPresentationContext) ControlContext.getContextFromRequest(CLASS_NAME, request);
    }

}
