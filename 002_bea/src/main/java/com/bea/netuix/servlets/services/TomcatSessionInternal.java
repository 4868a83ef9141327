/*
 * Adapts a standard HttpSession to ISessionInternal by forwarding every internal-attribute call to
 * the session's ordinary attribute methods, so internal and regular attributes share one
 * namespace.
 */
package com.bea.netuix.servlets.services;

import java.util.Enumeration;

import javax.servlet.http.HttpSession;

/**
 * TomcatSessionInternal allows netuix code to access Tomcat-specific
 * session attributes using a WL-like interface.
 */
public class TomcatSessionInternal implements ISessionInternal
{
    /**
     * The wrapped session; every call goes straight to it, so a null one fails on first use.
     */
    HttpSession standardSession;

    public TomcatSessionInternal( HttpSession standardSession )
    {
        this.standardSession = standardSession;
    }

    /**
     * Always true, whatever state the wrapped session is in.
     */
    public boolean isValid()
    {
        return true;
    }

    public void setInternalAttribute( final String key, final Object value )
    {
        standardSession.setAttribute( key, value );
    }

    public Object getInternalAttribute( final java.lang.String key )
    {
        return standardSession.getAttribute( key );
    }

    public String getInternalId()
    {
        return standardSession.getId();
    }

    public void removeInternalAttribute( final String key )
    {
        standardSession.removeAttribute( key );
    }

    public Enumeration getInternalAttributeNames()
    {
        return standardSession.getAttributeNames();
    }

}
