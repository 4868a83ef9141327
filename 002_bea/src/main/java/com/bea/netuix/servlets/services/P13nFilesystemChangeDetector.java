package com.bea.netuix.servlets.services;

import com.bea.p13n.management.ServerConfiguration;

import javax.servlet.ServletContext;

/**
 * The change detector of the application server: in production mode files are not looked at
 * again once read; otherwise changes are found by modification time.
 */
public class P13nFilesystemChangeDetector extends SimpleFilesystemChangeDetector
{
    private final java.util.Set<String> seen = new com.bea.netuix.util.ConcurrentHashSet<String>();

    public P13nFilesystemChangeDetector(ServletContext servletContext)
    {
        super(servletContext);
    }

    public boolean hasChanged(String path)
    {
        if (ServerConfiguration.isProductionMode())
            return seen.add(path);
        return super.hasChanged(path);
    }
}
