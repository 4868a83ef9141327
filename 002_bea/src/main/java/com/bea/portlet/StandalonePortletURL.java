package com.bea.portlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A URL that renders one portlet on its own (parameters {@code _portlet.*}): only its content or
 * its whole window, as a fragment or a full page.
 */
public class StandalonePortletURL extends PostbackURL
{
    public static final String CONTENT_ONLY_PARAM = "_portlet.contentOnly";
    public static final String CONTENT_MODE_PARAM = "_portlet.contentMode";

    /**
     * How much of the page around the portlet is rendered: none (a fragment) or all.
     */
    public enum ContentMode
    {
        FRAGMENT,
        FULL
    }

    protected StandalonePortletURL(HttpServletRequest request, HttpServletResponse response)
    {
        super(request, response);
    }

    public static StandalonePortletURL createStandalonePortletURL(HttpServletRequest request,
                                                                  HttpServletResponse response)
    {
        return new StandalonePortletURL(request, response);
    }

    public void setContentOnly(boolean contentOnly)
    {
        removeParameter(CONTENT_ONLY_PARAM);
        addParameter(CONTENT_ONLY_PARAM, String.valueOf(contentOnly));
    }

    public void setContentMode(ContentMode contentMode)
    {
        removeParameter(CONTENT_MODE_PARAM);
        addParameter(CONTENT_MODE_PARAM, contentMode.name());
    }
}
