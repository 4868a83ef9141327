/*
 * Holds an event's name and its source portlet's definition and instance labels in mutable fields
 * that PortletBasedSubscription reads to decide who hears it. Subclasses that pass a null name
 * need it set before firing, since a null name matches no subscription.
 */
package com.bea.netuix.events.internal;

import com.bea.netuix.events.Event;

import java.io.Serializable;

/**
 * An event fired by a portlet: it names its source portlet by definition and instance label.
 */
public class PortletEventImpl implements Event, Serializable
{
    private static final long serialVersionUID = 1L;

    private String name;
    private String sourcePortletDefinition;
    private String sourcePortletInstance;

    protected PortletEventImpl(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getSourcePortletDefinition()
    {
        return sourcePortletDefinition;
    }

    public void setSourcePortletDefinition(String sourcePortletDefinition)
    {
        this.sourcePortletDefinition = sourcePortletDefinition;
    }

    public String getSourcePortletInstance()
    {
        return sourcePortletInstance;
    }

    /**
     * A subscription whose subscriber instance label equals this value does not receive the event.
     */
    public void setSourcePortletInstance(String sourcePortletInstance)
    {
        this.sourcePortletInstance = sourcePortletInstance;
    }

    public String toString()
    {
        return getClass().getSimpleName() + "[" + name + " from " + sourcePortletInstance + "]";
    }
}
