package com.bea.netuix.nf;

import java.util.ArrayList;
import java.util.List;

/**
 * The global listeners of one kind of event, kept for the request being run: each hears the event
 * whichever control fires it.
 */
public final class RequestListeners<L>
{
    private final String key;

    public RequestListeners(Class<?> eventClass)
    {
        key = eventClass.getName() + ".listeners";
    }

    public void add(UIContext context, L listener)
    {
        List<L> listeners = listeners(context);
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    /** A copy of the listeners, so that a listener may add others while it hears the event. */
    public List<L> get(UIContext context)
    {
        return new ArrayList<L>(listeners(context));
    }

    @SuppressWarnings("unchecked")
    private List<L> listeners(UIContext context)
    {
        List<L> listeners = (List<L>) context.getServletRequest().getAttribute(key);
        if (listeners == null) {
            listeners = new ArrayList<L>();
            context.getServletRequest().setAttribute(key, listeners);
        }
        return listeners;
    }
}
