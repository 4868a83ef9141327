package com.bea.wsrp.consumer.controls.backing;

import com.bea.netuix.servlets.controls.portlet.backing.PortletBackingContext;
import com.bea.wsrp.consumer.controls.ProxyPortlet;

/**
 * What a proxy portlet's backing file sees of it: what any portlet's backing file sees.
 */
public class ProxyPortletBackingContext extends PortletBackingContext
{
    public ProxyPortletBackingContext(ProxyPortlet portlet)
    {
        super(portlet);
    }
}
