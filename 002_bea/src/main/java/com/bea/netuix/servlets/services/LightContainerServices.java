package com.bea.netuix.servlets.services;

import javax.servlet.ServletContext;

/**
 * The container services of the application server: its framework services (with its licence
 * checks), web application services and XML services. This is the factory's default.
 */
public class LightContainerServices implements IContainerServices
{
    private final INetUIxServices netUIxServices = new LightNetUIxServices();
    private final IWebappServices webappServices = new WeblogicWebappServices();
    private final IXmlServices xmlServices = new WeblogicXmlServices();

    public void init(ServletContext servletContext)
    {
        netUIxServices.init(servletContext);
        webappServices.init(servletContext);
        xmlServices.init(servletContext);
    }

    public void reset()
    {
        netUIxServices.reset();
        webappServices.reset();
        xmlServices.reset();
    }

    public INetUIxServices getNetUIxServices()
    {
        return netUIxServices;
    }

    public IWebappServices getWebappServices()
    {
        return webappServices;
    }

    public IXmlServices getXmlServices()
    {
        return xmlServices;
    }
}
