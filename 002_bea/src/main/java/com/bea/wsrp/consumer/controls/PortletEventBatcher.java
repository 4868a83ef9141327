package com.bea.wsrp.consumer.controls;

/**
 * Gathers the portal events that a proxy portlet is to hand on to its producer.
 */
public class PortletEventBatcher
{
    private final ProxyPortlet portlet;

    public PortletEventBatcher(ProxyPortlet portlet)
    {
        this.portlet = portlet;
    }
}
