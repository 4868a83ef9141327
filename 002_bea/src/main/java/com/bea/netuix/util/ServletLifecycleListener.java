package com.bea.netuix.util;

import java.io.Serializable;

import javax.servlet.ServletContext;

/**
 * Told by the {@link ServletLifecycleService} when the web application it was registered for
 * starts, starts again or stops.
 */
public abstract class ServletLifecycleListener implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** Does nothing unless overridden. */
    public void init(ServletContext servletContext)
    {
    }

    /** Does nothing unless overridden. */
    public void reinit(ServletContext servletContext)
    {
    }

    public abstract void destroy(ServletContext servletContext);
}
