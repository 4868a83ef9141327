package com.bea.netuix.nf.factories;

import com.bea.netuix.nf.UIContext;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Makes the context of one request and keeps it in the request.
 */
public class UIContextFactory
{
    public static UIContext createUIContext(HttpServletRequest request, HttpServletResponse response,
                                            ServletContext servletContext, ServletConfig servletConfig)
    {
        UIContext context = new UIContext(request, response, servletContext, servletConfig);
        context.setInRequest();
        return context;
    }
}
