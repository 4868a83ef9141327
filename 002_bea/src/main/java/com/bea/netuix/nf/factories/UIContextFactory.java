package com.bea.netuix.nf.factories;

import com.bea.netuix.nf.UIContext;
import com.bea.portlet.compression.UrlCompressionFactory;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Makes the context of one request and keeps it in the request. A request made with a compressed
 * URL is run with its parameters decompressed.
 */
public class UIContextFactory
{
    public static UIContext createUIContext(HttpServletRequest request, HttpServletResponse response,
                                            ServletContext servletContext, ServletConfig servletConfig)
    {
        UIContext context = new UIContext(UrlCompressionFactory.decompress(request), response, servletContext, servletConfig);
        context.setInRequest();
        return context;
    }
}
