package com.bea.netuix.servlets.controls.page.events;

import com.bea.netuix.nf.UIContext;
import com.bea.netuix.servlets.controls.window.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * The page with a label is to become the active page. Global listeners (the books and pages of
 * the request being run) hear every page change.
 */
public class PageChangeEvent
{
    private static final String KEY = PageChangeEvent.class.getName() + ".listeners";

    private final Object source;
    private final String pageLabel;

    public PageChangeEvent(Object source, String pageLabel)
    {
        this.source = source;
        this.pageLabel = pageLabel;
    }

    public Object getSource()
    {
        return source;
    }

    public String getPageLabel()
    {
        return pageLabel;
    }

    public static void addGlobalListener(UIContext context, PageChangeListener listener)
    {
        List<PageChangeListener> listeners = getListeners(context);
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    @SuppressWarnings("unchecked")
    private static List<PageChangeListener> getListeners(UIContext context)
    {
        List<PageChangeListener> listeners = (List<PageChangeListener>) context.getServletRequest().getAttribute(KEY);
        if (listeners == null) {
            listeners = new ArrayList<PageChangeListener>();
            context.getServletRequest().setAttribute(KEY, listeners);
        }
        return listeners;
    }

    /**
     * The manager that fires the window's page change events to the global listeners.
     */
    public static Manager getEventManager(Window window)
    {
        return new Manager(window, window.getContext());
    }

    public static class Manager
    {
        private final Object source;
        private final UIContext context;

        Manager(Object source, UIContext context)
        {
            this.source = source;
            this.context = context;
        }

        public void fireEvent(PageChangeEvent event)
        {
            for (PageChangeListener listener : new ArrayList<PageChangeListener>(getListeners(context)))
                listener.handleEvent(source, event);
        }
    }

    public String toString()
    {
        return "PageChangeEvent[" + pageLabel + "]";
    }
}
