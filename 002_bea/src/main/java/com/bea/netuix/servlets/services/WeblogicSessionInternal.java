/*
 * Adapts the server's own session object to ISessionInternal: each method hands the call straight
 * to the wrapped session, and this class keeps no state of its own.
 */
package com.bea.netuix.servlets.services;

import java.util.Enumeration;

import weblogic.servlet.internal.session.SessionInternal;

/**
 * The internal side of an application server session.
 */
public class WeblogicSessionInternal implements ISessionInternal
{
    private final SessionInternal session;

    /**
     * The session is kept as given; if it is null, each later call fails with a
     * NullPointerException.
     */
    public WeblogicSessionInternal(SessionInternal session)
    {
        this.session = session;
    }

    public boolean isValid()
    {
        return session.isValid();
    }

    public void setInternalAttribute(String key, Object value)
    {
        session.setInternalAttribute(key, value);
    }

    public Object getInternalAttribute(String key)
    {
        return session.getInternalAttribute(key);
    }

    public void removeInternalAttribute(String key)
    {
        session.removeInternalAttribute(key);
    }

    public Enumeration getInternalAttributeNames()
    {
        return session.getInternalAttributeNames();
    }

    /**
     * The internal id is the session's ordinary getId value.
     */
    public String getInternalId()
    {
        return session.getId();
    }
}
