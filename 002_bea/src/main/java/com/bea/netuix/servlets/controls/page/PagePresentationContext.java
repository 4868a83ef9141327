/*
 * Exposes a page's presentation-side state to rendering code during a request, reading every value
 * straight from the wrapped Page with no pruned-state guard. Tree queries for books, pages,
 * portlets and child windows are answered with the cached presentation contexts of the controls
 * they find. The key returned by getContextKey and the key used by the static request lookup are
 * both CLASS_NAME, so the key this context reports matches the one getPagePresentationContext
 * searches for.
 */
package com.bea.netuix.servlets.controls.page;

import com.bea.netuix.servlets.controls.ControlContext;
import com.bea.netuix.servlets.controls.EntitledUIControl;
import com.bea.netuix.servlets.controls.portlet.IPortlet;
import com.bea.netuix.servlets.controls.portlet.Portlet;
import com.bea.netuix.servlets.controls.portlet.PortletPresentationContext;
import com.bea.netuix.servlets.controls.window.IWindow;
import com.bea.netuix.servlets.controls.window.WindowCapabilities;
import com.bea.netuix.servlets.controls.window.WindowPresentationContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * PagePresentationContext represents the {@link IPage}'s
 * presentation-specific data portion of the page/window during an in-flight
 * HttpServletRequest.
 * <p/>
 * This class extends the {@link WindowPresentationContext} class.
 */
public class PagePresentationContext extends WindowPresentationContext {
    /**
     * Class name used both as this context's key and as the request lookup key.
     */
    protected static final String CLASS_NAME =
        PagePresentationContext.class.getName();

    /**
     * @param page the {@link Page} that this class wraps
     */
    protected PagePresentationContext(Page page) {
        super(page);
    }

    public boolean isHidden() {
        return ((Page) getControl()).isHidden();
    }

    public boolean isActive() {
        return ((Page) getControl()).isActive();
    }

    @Override
    public boolean isVisible() {
        // A page counts as visible only when the control is visible and also grants the VIEW
        // capability; a visible page lacking VIEW reports false.
        return getControl().isVisible() &&
            ((EntitledUIControl) getControl()).isCapable(WindowCapabilities.VIEW);
    }

    public boolean isDisplayed() {
        return ((Page) getControl()).isDisplayed();
    }

    @Override
    public String getLabel() {
        // Reports the definition label as the label.
        return getDefinitionLabel();
    }

    public List getWindowPresentationContexts() {
        // Shaped like the backing-side counterpart: a null child list gives an immutable empty
        // list, otherwise a read-only list of each entitled child's cached presentation context,
        // in order.
        List children = ((Page) getControl()).getEntitledChildWindows();
        List ret = null;
        if (children != null) {
            ArrayList resullt = new ArrayList(children.size());
            IWindow window;
            for (int i = 0; i < children.size(); i++) {
                window = (IWindow) children.get(i);
                resullt.add(window.getCachedPresentationContext());
            }
            ret = Collections.unmodifiableList(resullt);
        }
        else {
            ret = Collections.EMPTY_LIST;
        }
        return ret;
    }

    public String getActiveImage() {
        return ((Page) getControl()).getActiveImage();
    }

    public String getInactiveImage() {
        return ((Page) getControl()).getInactiveImage();
    }

    public String getRolloverImage() {
        return ((Page) getControl()).getRolloverImage();
    }

    public BookPresentationContext getBookPresentationContextRecursive(
    String pageLabel) {
        BookPresentationContext ret = null;
        // Null when no book with that label is found below this page.
        IBook book = ((Page) getControl()).getBookRecursive(pageLabel);
        if (book != null) {
            ret = (BookPresentationContext) book.getCachedPresentationContext();
        }
        return ret;
    }

    public PagePresentationContext getPagePresentationContextRecursive(
        String pageLabel) {
        PagePresentationContext ret = null;
        // Null when no page with that label is found below this page.
        IPage page =
            ((Page) getControl()).getPageRecursive(pageLabel);
        if (page != null) {
            ret = (PagePresentationContext) page
                .getCachedPresentationContext();
        }
        return ret;
    }

    public PortletPresentationContext getPortletPresentationContextRecursive(
        String portletLabel) {
        PortletPresentationContext ret = null;
        IPortlet portlet =
            ((Page) getControl()).getPortletRecursive(portletLabel);
        if (portlet != null) {
            ret = (PortletPresentationContext) portlet
                .getCachedPresentationContext();
        }
        return ret;
    }

    public PortletPresentationContext[] getPortletsPresentationContextRecursive(
        String portletLabel) {
        // A null search result gives an empty array; otherwise each match is cast to the concrete
        // Portlet class before its cached presentation context is read, unlike the backing
        // counterpart, which works through IPortlet.
        List portlets =
            ((Page) getControl()).getPortletsRecursive(portletLabel);
        PortletPresentationContext[] ret = null;
        Portlet portlet;
        if (portlets != null) {
            ret = new PortletPresentationContext[portlets.size()];
            for (int i = 0; i < portlets.size(); i++) {
                portlet = (Portlet) portlets.get(i);
                ret[i] = (PortletPresentationContext) portlet
                    .getCachedPresentationContext();
            }
        }
        else {
            ret = new PortletPresentationContext[0];
        }
        return ret;
    }

    public BookPresentationContext getParentBookPresentationContext() {
        BookPresentationContext bpc = null;
        // getBook returns a Book here, so its cached presentation context is read without a cast
        // to IBook; the result is null when the page sits in no book.
        Book parentBook = ((Page) getControl()).getBook();
        if (parentBook != null) {
            bpc = (BookPresentationContext) parentBook
                .getCachedPresentationContext();
        }
        return bpc;
    }

    @Override
    protected String getContextKey() {
        // Matches the key the static getter passes to ControlContext.
        return CLASS_NAME;
    }

    /**
     * Returns the presentation {@link PagePresentationContext} from the context
     * in the request passed in. This method is a convenience method for
     * retrieving a presentation context from a request.
     *
     * @param request The {@link HttpServletRequest} from which to retrieve the
     *                {@link PagePresentationContext}
     * @return the {@link PagePresentationContext} that is available in the
     *         request passed in.
     */
    public static PagePresentationContext getPagePresentationContext(
        final HttpServletRequest request) {
        return (PagePresentationContext) ControlContext.getContextFromRequest(
            CLASS_NAME, request);
    }
}
