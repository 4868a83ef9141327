package com.bea.netuix.servlets.util;

import com.bea.p13n.management.ServerConfiguration;

import weblogic.servlet.internal.WebAppServletContext;

/**
 * The JSP settings of a web application on the application server: its default encoding, and how
 * often pages are checked for changes (never in production mode, every second otherwise).
 */
public class NetuixApplicationHelper
{
    private final WebAppServletContext servletContext;

    public NetuixApplicationHelper(WebAppServletContext servletContext)
    {
        this.servletContext = servletContext;
    }

    public String getDefaultEncoding()
    {
        return servletContext.getConfigManager().getDefaultEncoding();
    }

    /**
     * Seconds between checks of a page for changes; -1 for never.
     */
    public int getPageCheckSeconds()
    {
        return ServerConfiguration.isProductionMode() ? -1 : 1;
    }

    public int getReloadCheckSecs()
    {
        return getPageCheckSeconds();
    }
}
