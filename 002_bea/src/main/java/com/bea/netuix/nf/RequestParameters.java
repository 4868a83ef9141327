/*
 * Passes each parameter call straight through to the request it wraps.
 */
package com.bea.netuix.nf;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The raw parameters of the request being run.
 */
public class RequestParameters
{
    private final HttpServletRequest request;

    public RequestParameters(HttpServletRequest request)
    {
        this.request = request;
    }

    public String getParameter(String name)
    {
        return request.getParameter(name);
    }

    public String[] getParameterValues(String name)
    {
        return request.getParameterValues(name);
    }

    @SuppressWarnings("unchecked")
    public Enumeration<String> getParameterNames()
    {
        Enumeration<String> names = request.getParameterNames();
        // A null enumeration is replaced by an empty one, so callers can loop without a null
        // check.
        return names == null ? Collections.<String>emptyEnumeration() : names;
    }

    @SuppressWarnings("unchecked")
    public Map<String, String[]> getParameterMap()
    {
        return request.getParameterMap();
    }
}
