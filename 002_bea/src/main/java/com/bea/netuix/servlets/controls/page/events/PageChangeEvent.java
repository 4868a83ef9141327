package com.bea.netuix.servlets.controls.page.events;

import com.bea.netuix.nf.RequestListeners;
import com.bea.netuix.nf.UIContext;
import com.bea.netuix.servlets.controls.window.Window;

/**
 * The page with a label is to become the active page. Global listeners (the books and pages of
 * the request being run) hear every page change.
 */
public class PageChangeEvent
{
    private static final RequestListeners<PageChangeListener> LISTENERS = new RequestListeners<PageChangeListener>(PageChangeEvent.class);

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
        LISTENERS.add(context, listener);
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
            for (PageChangeListener listener : LISTENERS.get(context))
                listener.handleEvent(source, event);
        }
    }

    public String toString()
    {
        return "PageChangeEvent[" + pageLabel + "]";
    }
}
