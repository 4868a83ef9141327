package org.apache.beehive.netui.pageflow.scoping;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the page flow library's scoped request: a request wrapper that keeps its own
 * attributes for one scope and knows the request it wraps.
 */
public interface ScopedRequest extends HttpServletRequest
{
    HttpServletRequest getOuterRequest();
}
