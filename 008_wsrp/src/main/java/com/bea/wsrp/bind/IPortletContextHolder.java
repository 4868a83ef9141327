package com.bea.wsrp.bind;

import com.bea.wsrp.model.IPortletContext;

/**
 * A message that carries a portlet context.
 */
public interface IPortletContextHolder {

    IPortletContext getPortletContext();
}
