package com.bea.wsrp.consumer.management.portlet;

/**
 * The state of a proxy portlet could not be read or kept.
 */
public class ProxyPortletManagerException extends Exception {
    private static final long serialVersionUID = 1L;

    public ProxyPortletManagerException(String message, Throwable cause) {
        super(message, cause);
    }
}
