package com.bea.netuix.servlets.services;

import java.util.Enumeration;

/**
 * The container's own side of a session: attributes the web application does not see.
 */
public interface ISessionInternal
{
    boolean isValid();

    void setInternalAttribute(String key, Object value);

    Object getInternalAttribute(String key);

    void removeInternalAttribute(String key);

    Enumeration getInternalAttributeNames();

    String getInternalId();
}
