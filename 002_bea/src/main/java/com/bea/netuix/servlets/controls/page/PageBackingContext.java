/*
 * Wraps a page control for one request and exposes its backing-side state. Interface-level values
 * come through IPage, while state held only by the concrete Page comes through a cast that sits
 * behind ensureControlNotPruned. When that guard returns true, getters fall back to null or false
 * and setters do nothing, so a PrunedPage, which builds this context around itself, can be wrapped
 * without reaching Page-only methods. Navigation methods turn the pages, books, portlets and
 * windows found in the control tree into their cached backing contexts. The static lookup fetches
 * the instance stored in the request under the class name.
 */
package com.bea.netuix.servlets.controls.page;

import com.bea.netuix.nf.UIControl;
import com.bea.netuix.servlets.controls.BackingContext;
import com.bea.netuix.servlets.controls.ControlContext;
import com.bea.netuix.servlets.controls.portlet.IPortlet;
import com.bea.netuix.servlets.controls.portlet.backing.PortletBackingContext;
import com.bea.netuix.servlets.controls.window.IWindow;
import com.bea.netuix.servlets.controls.window.backing.WindowBackingContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * PageBackingContext represents the {@link IPage}'s backing data-model portion
 * of the page/window during an in-flight HttpServletRequest.
 * <p/>
 * This class extends the {@link WindowBackingContext} class.
 */
public class PageBackingContext extends WindowBackingContext {

    /**
     * Key used by the static getter to fetch an instance of this context from the request.
     */
    protected static final String CLASS_NAME =
        PageBackingContext.class.getName();

    /**
     * Construct a PageBackingContext given an {@link IPage}
     *
     * @param uiControl The {@link IPage} that this PageBackingContext will wrap.
     */
    public PageBackingContext(IPage uiControl) {
        super(uiControl);
    }

    @Override
    public String getLabel() {
        return getIPage().getLabel();
    }

    /**
     * Returns null when the page has no enclosing book; otherwise the book's cached backing
     * context, cast to BookBackingContext.
     */
    public BookBackingContext getParentBookBackingContext() {
        BookBackingContext bbc = null;
        IBook book = getIPage().getBook();
        if (book != null) {
            bbc = (BookBackingContext) book.getCachedBackingContext();
        }
        return bbc;
    }

    public String getMarkupName() {
        // When the guard returns true the markup name is reported as null; getMarkupType below has
        // no guard because it reads through the IPage interface.
        if (ensureControlNotPruned(getControl())) {
            return null;
        }
        else {
            return getPage().getMarkupName();
        }
    }

    public String getMarkupType() {
        return getIPage().getMarkupType();
    }

    @Override
    public PageBackingContext getParentPageBackingContext() {
        PageBackingContext pbc = null;
        // Yields null for a page with no parent page instead of failing on the cast.
        IPage parentPage = getIPage().getParentPage();
        if (parentPage != null) {
            pbc = (PageBackingContext) parentPage.getCachedBackingContext();
        }
        return pbc;
    }

    public boolean isActive() {
        if (ensureControlNotPruned(getControl())) {
            return false;
        }
        else {
            return getPage().isActive();
        }
    }

    public boolean isHidden() {
        if (ensureControlNotPruned(getControl())) {
            return false;
        }
        else {
            return getIPage().isHidden();
        }
    }

    public void setActive(boolean active) {
        // When the guard returns true the value is dropped silently, so a later isActive call
        // still returns false rather than the value set here.
        if (!ensureControlNotPruned(getControl())) {
            getPage().setActive(active);
        }
    }

    public void setHidden(boolean hidden) {
        if (!ensureControlNotPruned(getControl())) {
            getPage().setHidden(hidden);
        }
    }

    /**
     * Returns the backing {@link PageBackingContext} from the context in the
     * request passed in.
     *
     * @param request The {@link HttpServletRequest} from which to retrieve the
     *                {@link PageBackingContext}
     * @return the {@link PageBackingContext} that is available in the request
     *         passed in.
     */
    public static PageBackingContext getPageBackingContext(
        final HttpServletRequest request) {
        // Depends on a PageBackingContext having been stored in the request under CLASS_NAME;
        // anything else stored under that key fails the cast with a ClassCastException.
        return (PageBackingContext) ControlContext.getContextFromRequest(
            CLASS_NAME, request);
    }

    public String getActiveImage() {
        if (ensureControlNotPruned(getControl())) {
            return null;
        }
        return getPage().getActiveImage();
    }

    public void setActiveImage(String activeImage) {
        if (!ensureControlNotPruned(getControl())) {
            getPage().setActiveImage(activeImage);
        }
    }

    public String getInactiveImage() {
        if (ensureControlNotPruned(getControl())) {
            return null;
        }
        return getPage().getInactiveImage();
    }

    public void setInactiveImage(String inactiveImage) {
        if (!ensureControlNotPruned(getControl())) {
            getPage().setInactiveImage(inactiveImage);
        }
    }

    public String getRolloverImage() {
        if (ensureControlNotPruned(getControl())) {
            return null;
        }
        return getPage().getRolloverImage();
    }

    public void setRolloverImage(String rolloverImage) {
        if (!ensureControlNotPruned(getControl())) {
            getPage().setRolloverImage(rolloverImage);
        }
    }

    public boolean isDisplayed() {
        if (ensureControlNotPruned(getControl())) {
            return false;
        }
        else {
            // Only reached when the guard returns false, because the recursive helper needs the
            // concrete Page and its parent chain.
            return isDisplayed(getPage());
        }
    }

    /**
     * This is the helper method that implements the recusive
     * version of {@link Page#isDisplayed()}
     *
     * @param page a page
     * @return true if and only if the page and all its ancestor pages
     *         return true for {@link Page#isActive()} and
     *         {@link Page#isVisible()}.
     */
    private boolean isDisplayed(Page page) {
        // A page that is itself inactive or invisible ends the check at once, without looking at
        // any ancestor.
        boolean pageIsDisplayed = (page.isActive() && page.isVisible());
        if (!pageIsDisplayed) {
            return false;
        }

        UIControl currentAncestor = page.getParent();
        Page ancestorPage = null;

        // Climbs past parents that are not Page instances and stops at the nearest Page ancestor;
        // if the chain runs out first, ancestorPage stays null and the page is judged on its own
        // flags alone.
        while (currentAncestor != null) {
            if (currentAncestor instanceof Page) {
                ancestorPage = (Page) currentAncestor;
                break;
            }
            currentAncestor = currentAncestor.getParent();
        }

        if (ancestorPage != null) {
            // The recursion applies the same test to the ancestor, so one inactive or invisible
            // Page anywhere up the chain makes the whole result false; for example, an active,
            // visible page whose nearest Page ancestor is inactive returns false.
            pageIsDisplayed = (pageIsDisplayed && this.isDisplayed(ancestorPage));
        }

        return pageIsDisplayed;

    }

    public List getWindowBackingContexts() {
        // A null child list gives an immutable empty list; otherwise the result is a read-only
        // list of each entitled child window's cached backing context, in the child list's order.
        List children = getIPage().getEntitledChildWindows();
        List ret = null;
        if (children != null) {
            ArrayList resullt = new ArrayList(children.size());
            IWindow window;
            for (int i = 0; i < children.size(); i++) {
                window = (IWindow) children.get(i);
                resullt.add(window.getCachedBackingContext());
            }
            ret = Collections.unmodifiableList(resullt);
        }
        else {
            ret = Collections.EMPTY_LIST;
        }
        return ret;
    }

    public BookBackingContext getBookBackingContextRecursive(String pageLabel) {
        BookBackingContext ret = null;
        // The search is done by the page control; null comes back when no book with that label is
        // found.
        IBook book = getIPage().getBookRecursive(pageLabel);
        if (book != null) {
            ret = (BookBackingContext) book.getCachedBackingContext();
        }
        return ret;
    }

    public PageBackingContext getPageBackingContextRecursive(String pageLabel) {
        PageBackingContext ret = null;
        // Null when no page with that label is found below this page.
        IPage page = getIPage().getPageRecursive(pageLabel);
        if (page != null) {
            ret = (PageBackingContext) page.getCachedBackingContext();
        }
        return ret;
    }

    public PortletBackingContext getPortletBackingContextRecursive(
        String portletLabel) {
        PortletBackingContext pbc = null;
        IPortlet portlet = getIPage().getPortletRecursive(portletLabel);
        if (portlet != null) {
            pbc = (PortletBackingContext) portlet.getCachedBackingContext();
        }
        return pbc;
    }

    public PortletBackingContext[] getPortletsBackingContextRecursive(
        String portletLabel) {
        // A null search result gives an empty array, so callers never get null; each element is
        // the cached backing context of the matching portlet, in the order the search returned
        // them.
        List portlets = getIPage().getPortletsRecursive(portletLabel);
        PortletBackingContext[] ret = null;
        IPortlet portlet;
        if (portlets != null) {
            ret = new PortletBackingContext[portlets.size()];
            for (int i = 0; i < portlets.size(); i++) {
                portlet = (IPortlet) portlets.get(i);
                ret[i] = (PortletBackingContext) portlet
                    .getCachedBackingContext();
            }
        }
        else {
            return new PortletBackingContext[0];
        }
        return ret;
    }

    /**
     * Casts through the IPage interface, which PrunedPage implements, so methods using it need no
     * guard.
     */
    private IPage getIPage() {
        return (IPage) getControl();
    }

    /**
     * Casts to the concrete Page; every caller in this class invokes it only after the guard has
     * returned false.
     */
    private Page getPage() {
        return (Page) getControl();
    }
}
