package com.bea.wsrp.consumer.controls;

import com.bea.netuix.servlets.controls.portlet.PortletPresentationContext;

/**
 * What a proxy portlet's view sees of it: what any portlet's view sees.
 */
public class ProxyPortletPresentationContext extends PortletPresentationContext
{
    public ProxyPortletPresentationContext(ProxyPortlet portlet)
    {
        super(portlet);
    }
}
