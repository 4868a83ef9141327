package com.bea.netuix.events.manager;

import com.bea.netuix.events.Event;
import com.bea.netuix.events.internal.PortletEventImpl;

import java.util.Set;

/**
 * A portlet's subscription to an event: the event's name, and, if given, the definition labels
 * of the portlets it must come from. A portlet does not hear its own events.
 */
public class PortletBasedSubscription
{
    private final String eventName;
    private final Set<String> sourceDefinitionLabels;
    private final String subscriberInstanceLabel;

    public PortletBasedSubscription(String eventName, Set<String> sourceDefinitionLabels,
                                    String subscriberInstanceLabel)
    {
        this.eventName = eventName;
        this.sourceDefinitionLabels = sourceDefinitionLabels;
        this.subscriberInstanceLabel = subscriberInstanceLabel;
    }

    public boolean matches(Event event)
    {
        if (eventName == null || !eventName.equals(event.getName()))
            return false;
        if (event instanceof PortletEventImpl) {
            PortletEventImpl portletEvent = (PortletEventImpl) event;
            if (subscriberInstanceLabel != null && subscriberInstanceLabel.equals(portletEvent.getSourcePortletInstance()))
                return false;
            if (sourceDefinitionLabels != null && !sourceDefinitionLabels.isEmpty())
                return sourceDefinitionLabels.contains(portletEvent.getSourcePortletDefinition());
        }
        return true;
    }
}
