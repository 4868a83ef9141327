package com.bea.netuix.servlets.util;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

/**
 * The domains and ports that absolute URLs of a request are built with.
 */
public class DomainPortInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    private static final String KEY = DomainPortInfo.class.getName();

    public String domain;
    public String httpsDomain;
    public int port;
    public int securePort;

    /**
     * Returns the info kept in the request, or null.
     */
    public static DomainPortInfo getFromRequest(HttpServletRequest request)
    {
        return (DomainPortInfo) request.getAttribute(KEY);
    }

    public static void setInRequest(HttpServletRequest request, DomainPortInfo info)
    {
        request.setAttribute(KEY, info);
    }

    public String toString()
    {
        return domain + ":" + port + " (secure " + httpsDomain + ":" + securePort + ")";
    }
}
