package org.apache.beehive.netui.pageflow.scoping;

import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestWrapper;
import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the page flow library's scoping helpers.
 */
public class ScopedServletUtils
{
    /**
     * The request outside every scope: a scoped request's outer request, else the request itself.
     */
    public static HttpServletRequest getOuterRequest(HttpServletRequest request)
    {
        ScopedRequest scoped = unwrapRequest(request);
        return scoped == null ? request : scoped.getOuterRequest();
    }

    /**
     * The scoped request among the request and the requests it wraps, or null.
     */
    public static ScopedRequest unwrapRequest(ServletRequest request)
    {
        while (request != null) {
            if (request instanceof ScopedRequest)
                return (ScopedRequest) request;
            if (!(request instanceof ServletRequestWrapper))
                return null;
            request = ((ServletRequestWrapper) request).getRequest();
        }
        return null;
    }
}
