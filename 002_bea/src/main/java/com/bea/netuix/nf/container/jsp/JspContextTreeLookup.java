package com.bea.netuix.nf.container.jsp;

import com.bea.netuix.nf.UIContext;
import com.bea.netuix.nf.UIControl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Looks up the control tree of a URL, for code that renders another portal file inside the one
 * being run.
 */
public interface JspContextTreeLookup
{
    UIControl getTreeForUrl(String requestPattern, UIContext context, HttpServletRequest request,
                            HttpServletResponse response);
}
