package com.bea.wsrp.consumer.controls;

/**
 * Hears the blocking action events of a proxy portlet.
 */
public interface BlockingActionEventListener
{
    void handleEvent(Object source, BlockingActionEvent event);
}
