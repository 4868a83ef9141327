package com.bea.wsrp.model;

/**
 * A portlet context of the portlet-management requests.
 */
public interface IExtensiblePortletContext extends IPortletContext {
}
