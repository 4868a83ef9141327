package com.bea.wsrp.model;

/**
 * A portlet on the producer: its handle and the state the consumer keeps for it.
 */
public interface IPortletContext {

    String getPortletHandle();

    void setPortletHandle(String portletHandle);

    byte[] getPortletState();

    void setPortletState(byte[] portletState);
}
