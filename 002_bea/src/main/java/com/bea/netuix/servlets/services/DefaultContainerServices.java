package com.bea.netuix.servlets.services;

import javax.servlet.ServletContext;

/**
 * Stands in for the container services when they could not be made: it keeps the cause, and every
 * use of the services fails with it.
 */
public class DefaultContainerServices implements IContainerServices
{
    private final Exception cause;

    public DefaultContainerServices(Exception cause)
    {
        this.cause = cause;
    }

    public Exception getCause()
    {
        return cause;
    }

    private IllegalStateException failure()
    {
        return new IllegalStateException("The container services could not be created: " + cause, cause);
    }

    public void init(ServletContext servletContext)
    {
        throw failure();
    }

    public void reset()
    {
    }

    public INetUIxServices getNetUIxServices()
    {
        throw failure();
    }

    public IWebappServices getWebappServices()
    {
        throw failure();
    }

    public IXmlServices getXmlServices()
    {
        throw failure();
    }
}
