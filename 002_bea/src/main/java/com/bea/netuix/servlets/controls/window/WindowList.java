package com.bea.netuix.servlets.controls.window;

import com.bea.netuix.logging.NetUIxExceptionTextFormatterFactory;
import com.bea.netuix.servlets.controls.page.IBook;
import com.bea.netuix.servlets.controls.page.IPage;
import com.bea.netuix.servlets.controls.page.PagePresentationContext;
import com.bea.netuix.servlets.controls.portlet.IPortlet;
import com.bea.netuix.servlets.controls.window.backing.WindowBackingContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A convenience class for containers to contain Windows. This keeps
 * the code in the Container much cleaner.
 */
public class  WindowList
    implements Serializable
{
    /**
     * Only slots 0 to size-1 hold windows; the slots from size up to windows.length are null
     * padding left by the initial capacity or by growth.
     */
    private IWindow[] windows;
    private int size = 0;

    /**
     * Constructor.
     */
    public WindowList(int size)
    {
        // Sets the initial capacity only; the list starts empty. A negative size throws
        // NegativeArraySizeException.
        windows = new IWindow[size];
    }

    /**
     * Adds a Window to the list.
     */
    public final void addWindow(IWindow iw)
    {
        // Grows first so that the post-increment store at index size always lands inside the
        // array.
        ensureCapacity(size + 1);
        windows[size++] = iw;
    }

    /**
     * Gets the size of the list.
     */
    public final int size()
    {
        return size;
    }

    /**
     * Gets the object in the specified position in the list.
     */
    final IWindow get(int position)
    {
        // Only the upper bound is checked here. A negative position reaches the array access,
        // which throws its own ArrayIndexOutOfBoundsException without the formatted message.
        if (position >= size)
        {
            String msg = NetUIxExceptionTextFormatterFactory.getFormatter()
                    .windowListArrayOutOfBounds(position, size);
            throw new ArrayIndexOutOfBoundsException(msg);
        }
        return windows[position];
    }

    /**
     * Gets an array of all the IWindows. Use <code>size()</code> and
     * make sure not to access null members.
     */
    public final IWindow[] getWindows()
    {
        // Returns the live backing array, not a copy. Its length can exceed size(), and once a
        // later addWindow grows the list, this reference no longer sees new windows.
        return windows;
    }

    /**
     * Grows the array to hold at least the necessary number of items, plus a little extra.
     */
    private final void ensureCapacity(int minCapacity)
    {
        if (minCapacity > windows.length)
        {
            IWindow oldWindows[] = windows;
            // Allocates four slots beyond the request so the next few adds skip reallocation. For
            // example, with length 2, adding a third window gives minCapacity 3 and a new length
            // of 7.
            windows = new IWindow[minCapacity + 4];             // leave some breathing room
            System.arraycopy(oldWindows, 0, windows, 0, oldWindows.length);
            oldWindows = null;
        }
    }

    /**
     * Returns a read-only list of WindowBackingContexts, one for each of the Windows in this WindowList.
     *
     * @return A read-only list of WindowBackingContexts.
     */
    public final List<WindowBackingContext> getWindowBackingContexts()
    {
        if (size > 0)
        {
            ArrayList<WindowBackingContext> backingContexts = new ArrayList<WindowBackingContext>(size);
            for (int i = 0; i < size; i++)
            {
                WindowBackingContext wbc = (WindowBackingContext) windows[i].getCachedBackingContext();
                backingContexts.add(wbc);
            }
            return Collections.unmodifiableList(backingContexts);
        }
        else
        {
            return Collections.emptyList();
        }
    }


    /**
     * Returns a read-only list of WindowBackingContexts, one for each of the entitled Windows in this WindowList.
     *
     * @return A read-only list of WindowBackingContexts.
     */
    public final List<WindowBackingContext> getEntitledWindowBackingContexts()
    {
        if (size > 0)
        {
            ArrayList<WindowBackingContext> backingContexts = new ArrayList<WindowBackingContext>(size);
            for (int i = 0; i < size; i++)
            {
                IWindow tmpWindow = windows[i];
                // Every window needs VIEW. Portlets must also pass the category entitlement check,
                // while other windows need VIEW alone.
                if (tmpWindow.isCapable(WindowCapabilities.VIEW))
                {
                    if (tmpWindow instanceof IPortlet)
                    {
                        IPortlet portlet = (IPortlet) tmpWindow;
                        if (portlet.checkPortletCategoryEntitlements())
                        {
                            WindowBackingContext wbc = (WindowBackingContext) tmpWindow.getCachedBackingContext();
                            backingContexts.add(wbc);
                        }
                    }
                    else
                    {
                        WindowBackingContext wbc = (WindowBackingContext) tmpWindow.getCachedBackingContext();
                        backingContexts.add(wbc);
                    }
                }
            }

            return Collections.unmodifiableList(backingContexts);
        }
        else
        {
            return Collections.emptyList();
        }
    }


    /**
     * Returns a read-only list of WindowPresentationContexts, one for each of the Windows in this WindowList.
     *
     * @return A read-only list of WindowPresentationContexts.
     */
    public final List<WindowPresentationContext> getWindowPresentationContexts()
    {
        if (size > 0)
        {
            ArrayList<WindowPresentationContext> presentationContexts = new ArrayList<WindowPresentationContext>(size);
            for (int i = 0; i < size; i++)
            {
                WindowPresentationContext wpc = (WindowPresentationContext) windows[i].getCachedPresentationContext();
                presentationContexts.add(wpc);
            }
            return Collections.unmodifiableList(presentationContexts);
        }
        else
        {
            return Collections.emptyList();
        }
    }

    /**
     * Unlike the other getters, this returns a mutable list, built fresh on every call. Each
     * window's cached presentation context must be a PagePresentationContext, or the cast throws
     * ClassCastException.
     */
    public final ArrayList<PagePresentationContext> getArrayPagePresentationContexts()
    {
        if (size > 0)
        {
            ArrayList<PagePresentationContext> presentationContexts = new ArrayList<PagePresentationContext>(size);
            for (int i = 0; i < size; i++)
            {
                PagePresentationContext wpc = (PagePresentationContext) windows[i].getCachedPresentationContext();
                presentationContexts.add(wpc);
            }
            return presentationContexts;
        }
        else
        {
            return new ArrayList<PagePresentationContext>(0);
        }
    }


    /**
     * Returns a read-only list of PagePresentationContexts, one for each of the entitled Windows in this WindowList.
     *
     * @return A read-only list of PagePresentationContexts.
     */
    public final List<PagePresentationContext> getEntitledPagePresentationContexts()
    {
        if (size > 0)
        {
            ArrayList<PagePresentationContext> presentationContexts = new ArrayList<PagePresentationContext>(size);
            for (int i = 0; i < size; i++)
            {
                IWindow tmpWindow = windows[i];
                if (tmpWindow.isCapable(WindowCapabilities.VIEW))
                {
                    if (tmpWindow instanceof IPortlet)
                    {
                        IPortlet portlet = (IPortlet) tmpWindow;
                        if (portlet.checkPortletCategoryEntitlements())
                        {
                            PagePresentationContext wpc = (PagePresentationContext) tmpWindow.getCachedPresentationContext();
                            presentationContexts.add(wpc);
                        }
                    }
                    else
                    {
                        PagePresentationContext wpc = (PagePresentationContext) tmpWindow.getCachedPresentationContext();
                        presentationContexts.add(wpc);
                    }
                }
            }

            return Collections.unmodifiableList(presentationContexts);
        }
        else
        {
            return Collections.emptyList();
        }
    }

    public final IWindow getWindowByDefinitionLabel(String definitionLabel)
    {
        // Compares against getDefinitionLabel(). The first match in insertion order wins, and null is
        // returned when none matches.
        for (int i = 0; i < size; i++)
        {
            if (definitionLabel.equals(windows[i].getDefinitionLabel()))
            {
                return windows[i];
            }
        }
        return null;
    }

    /**
     * Searches depth-first in list order. Each book's label is checked before its children are
     * searched, and the first hit anywhere is returned. Non-book children are skipped.
     */
    public final IBook getBookRecursive(String furl)
    {
        IBook returnBook = null;
        for (int i = 0; i < size; i++)
        {
            // Each child is either a window or a book
            if (windows[i] instanceof IBook)
            {
                if (furl.equals(windows[i].getLabel()))
                {
                    return (IBook) windows[i];
                }
                else
                {
                    // Loop over children
                    returnBook = ((IBook) windows[i]).getBookRecursive(furl);
                    if (returnBook != null)
                    {
                        return returnBook;
                    }
                }
            }
        }

        return returnBook;
    }

    /**
     * Only IBook children are examined or descended into, and a book whose label equals furl is
     * returned as the page.
     */
    public final IPage getPageRecursive(String furl)
    {
        IPage returnPage = null;
        for (int i = 0; i < size; i++)
        {
            // Each child is either a window or a book
            if (windows[i] instanceof IBook)
            {
                if (furl.equals(windows[i].getLabel()))
                {
                    return (IPage) windows[i];
                }
                else
                {
                    // Loop over children
                    returnPage = ((IPage) windows[i]).getPageRecursive(furl);
                    if (returnPage != null)
                    {
                        return returnPage;
                    }
                }
            }
        }

        return returnPage;
    }

    /**
     * Find a portlet with the specified instance label
     *
     * @param instanceLabel the instance label to search for
     * @return the IPortlet with the specified instance label or null if none are found
     */
    public final IPortlet getPortletRecursive(String instanceLabel)
    {
        IPortlet returnPortlet = null;
        // Every child that is not an IPortlet is treated as an IBook and searched depth-first; any
        // other child type throws ClassCastException.
        for (int i = 0; i < size; i++)
        {
            // Each child is either a portlet or a book
            if (windows[i] instanceof IPortlet)
            {
                if (instanceLabel.equals(windows[i].getLabel()))
                {
                    return (IPortlet) windows[i];
                }
            }
            else
            {
                // Loop over children
                returnPortlet = ((IBook) windows[i]).getPortletRecursive(instanceLabel);
                if (returnPortlet != null)
                {
                    return returnPortlet;
                }
            }
        }

        return returnPortlet;
    }

    /**
     * Find all portlets with the specified definition label
     *
     * @param defLabel the definition label to search for
     * @return the list of IPortlets with the specified definition label
     */
    public final List<IPortlet> getPortletsRecursive(String defLabel)
    {
        // Collects every match on the definition label in depth-first order. The result is never
        // null and is empty when nothing matches.
        ArrayList<IPortlet> portlets = new ArrayList<IPortlet>(5);
        for (int i = 0; i < size; i++)
        {
            // Each child is either a portlet or a book
            if (windows[i] instanceof IPortlet)
            {
                if (defLabel.equals(windows[i].getDefinitionLabel()))
                {
                    portlets.add((IPortlet) windows[i]);
                }
            }
            else
            {
                // Loop over children
                portlets.addAll(((IBook) windows[i]).getPortletsRecursive(defLabel));
            }
        }

        return portlets;
    }

    /**
     * Gets the entitled windows for the given resource. This also includes books.
     * For portlets, it only returns portlets that you're entitled to.
     *
     * @return a list of IWindows that are entitled
     */
    public final ArrayList<IWindow> getEntitledWindows()
    {
        // Applies the same filter as getEntitledWindowBackingContexts, but returns the windows
        // themselves in list order.
        ArrayList<IWindow> entitledWindows = new ArrayList<IWindow>(size);

        for (int i = 0; i < size; i++)
        {
            // Each child is either a portlet or a book
            if (windows[i].isCapable(WindowCapabilities.VIEW))
            {
                if (windows[i] instanceof IPortlet)
                {
                    IPortlet portlet = (IPortlet) windows[i];

                    if (portlet.checkPortletCategoryEntitlements())
                    {
                        entitledWindows.add(windows[i]);
                    }
                }
                else
                {
                    entitledWindows.add(windows[i]);
                }
            }
        }

        return entitledWindows;
    }

    /**
     * This is a variant on getEntitledWindows().
     * It returns a list of all IBooks that are potentially entitled on this Page.
     *
     * @return a list of IBooks that are entitled
     */
    public final ArrayList<IBook> getEntitledBooks()
    {
        // Books need only the VIEW capability; no category entitlement check applies here.
        ArrayList<IBook> entitledBooks = new ArrayList<IBook>(3);

        for (int i = 0; i < size; i++)
        {
            // Each child is either a portlet or a book
            if ((windows[i] instanceof IBook) && windows[i].isCapable(WindowCapabilities.VIEW))
            {
                entitledBooks.add((IBook) windows[i]);
            }
        }

        return entitledBooks;
    }
}
