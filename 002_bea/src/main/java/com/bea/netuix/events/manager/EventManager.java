package com.bea.netuix.events.manager;

import com.bea.netuix.events.Event;
import com.bea.netuix.servlets.controls.portlet.events.FireEventDecorator;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Passes the events of one request among its portlets: each event goes to the handlers whose
 * subscriptions it matches, in the order they subscribed.
 */
public class EventManager
{
    private static final String KEY = EventManager.class.getName();

    private final List<PortletBasedSubscription> subscriptions = new ArrayList<PortletBasedSubscription>();
    private final List<FireEventDecorator> handlers = new ArrayList<FireEventDecorator>();

    /**
     * The event manager of the request, made on first use.
     */
    public static EventManager getEventManagerFromRequest(HttpServletRequest request)
    {
        EventManager manager = (EventManager) request.getAttribute(KEY);
        if (manager == null) {
            manager = new EventManager();
            request.setAttribute(KEY, manager);
        }
        return manager;
    }

    public synchronized void subscribe(PortletBasedSubscription subscription, FireEventDecorator handler)
    {
        subscriptions.add(subscription);
        handlers.add(handler);
    }

    public void fireEvent(Event event)
    {
        List<FireEventDecorator> matching = new ArrayList<FireEventDecorator>();
        synchronized (this) {
            for (int i = 0; i < subscriptions.size(); i++) {
                if (subscriptions.get(i).matches(event))
                    matching.add(handlers.get(i));
            }
        }
        for (FireEventDecorator handler : matching)
            handler.handleEvent(event);
    }
}
