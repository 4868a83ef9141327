package com.bea.wsrp.consumer.controls;

import java.util.ArrayList;
import java.util.List;

/**
 * A proxy portlet received an action (a blocking action or stand-alone URL of its window): the
 * interaction is to be performed on the producer.
 */
public class BlockingActionEvent
{
    private final ProxyPortlet portlet;

    public BlockingActionEvent(ProxyPortlet portlet)
    {
        this.portlet = portlet;
    }

    public ProxyPortlet getPortlet()
    {
        return portlet;
    }

    /** The manager of the portlet's blocking action events. */
    public static Manager getEventManager(ProxyPortlet portlet)
    {
        return new Manager(portlet);
    }

    public static class Manager
    {
        private final Object source;
        private final List<BlockingActionEventListener> listeners = new ArrayList<BlockingActionEventListener>();

        Manager(Object source)
        {
            this.source = source;
        }

        public void addListener(BlockingActionEventListener listener)
        {
            listeners.add(listener);
        }

        public void fireEvent(BlockingActionEvent event)
        {
            for (BlockingActionEventListener listener : new ArrayList<BlockingActionEventListener>(listeners))
                listener.handleEvent(source, event);
        }
    }
}
