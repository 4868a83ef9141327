package com.bea.netuix.servlets.services;

import javax.servlet.ServletContext;

/**
 * The services of the container the framework runs in: framework services (entitlements,
 * licences, caches), web application services and XML services.
 * {@link ContainerServicesFactory} makes the one the framework uses.
 */
public interface IContainerServices
{
    /**
     * Initializes the three services for the web application.
     */
    void init(ServletContext servletContext);

    /**
     * Drops what init gathered, so that the next init gathers it again.
     */
    void reset();

    INetUIxServices getNetUIxServices();

    IWebappServices getWebappServices();

    IXmlServices getXmlServices();
}
