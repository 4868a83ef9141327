package com.bea.netuix.servlets.services;

import com.bea.netuix.servlets.util.DomainPortInfo;

import javax.servlet.http.HttpServletRequest;

/**
 * Makes the domain and ports that absolute URLs are built with: the request's server name and
 * port, for plain and secure URLs alike.
 */
public class DomainPortInfoFactory
{
    private static final DomainPortInfoFactory instance = new DomainPortInfoFactory();

    public static DomainPortInfoFactory getDomainPortInfoFactory()
    {
        return instance;
    }

    public DomainPortInfo createDomainPortInfo(HttpServletRequest request)
    {
        DomainPortInfo dpi = new DomainPortInfo();
        dpi.domain = request.getServerName();
        dpi.httpsDomain = request.getServerName();
        dpi.port = request.getServerPort();
        dpi.securePort = request.getServerPort();
        return dpi;
    }
}
