package com.bea.wsrp.model.markup;

/**
 * Whether the producer may change the portlet's persistent state during a request.
 */
public enum PortletStateChange {
    readOnly, readWrite, cloneBeforeWrite
}
