package com.bea.netuix.servlets.controls.application.laf;

import com.bea.netuix.nf.UIContext;

/**
 * The content type a portal is answered with, chosen before its controls run: by the portal
 * file's page directive, or by the request ({@code _portlet.contentType}).
 */
public class ContentTypeTools
{
    private static final String KEY = ContentTypeTools.class.getName() + ".preInitContentType";

    /**
     * Sets the content type of the response. A null content type changes nothing; without
     * override, a content type chosen earlier for the request stays.
     */
    public static void setPreInitContentType(String contentType, UIContext context, boolean override)
    {
        if (contentType == null)
            return;
        if (!override && getPreInitContentType(context) != null)
            return;
        context.getServletRequest().setAttribute(KEY, contentType);
        context.getServletResponse().setContentType(contentType);
    }

    /**
     * The content type chosen for the request, or null.
     */
    public static String getPreInitContentType(UIContext context)
    {
        return (String) context.getServletRequest().getAttribute(KEY);
    }
}
