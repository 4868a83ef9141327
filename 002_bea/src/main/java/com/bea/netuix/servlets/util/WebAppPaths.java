package com.bea.netuix.servlets.util;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;

/**
 * The directory listings of a web application, read once and kept. Outside production mode the
 * framework calls {@link #ensureReloaded} on each request, which drops listings older than a
 * second, so new files are seen.
 */
public class WebAppPaths
{
    private static final long RELOAD_MILLIS = 1000;

    private final ServletContext servletContext;
    private final Map<String, Set<String>> listings = new ConcurrentHashMap<String, Set<String>>();
    private volatile long loaded = System.currentTimeMillis();

    WebAppPaths(ServletContext servletContext)
    {
        this.servletContext = servletContext;
    }

    /**
     * The paths directly in a directory (ending with "/"), as the servlet context lists them.
     */
    @SuppressWarnings("unchecked")
    public Set<String> getPaths(String directory)
    {
        Set<String> paths = listings.get(directory);
        if (paths == null) {
            Set<String> listed = servletContext.getResourcePaths(directory);
            paths = listed == null ? Collections.<String>emptySet() : listed;
            listings.put(directory, paths);
        }
        return paths;
    }

    /**
     * Whether the web application holds the file.
     */
    public boolean exists(String path)
    {
        int slash = path.lastIndexOf('/', path.endsWith("/") ? path.length() - 2 : path.length() - 1);
        String directory = slash < 0 ? "/" : path.substring(0, slash + 1);
        return getPaths(directory).contains(path);
    }

    public void ensureReloaded()
    {
        long now = System.currentTimeMillis();
        if (now - loaded > RELOAD_MILLIS) {
            listings.clear();
            loaded = now;
        }
    }

    public static class Factory
    {
        private static final Map<ServletContext, WebAppPaths> instances = new ConcurrentHashMap<ServletContext, WebAppPaths>();

        public static WebAppPaths getInstance(ServletContext servletContext)
        {
            WebAppPaths paths = instances.get(servletContext);
            if (paths == null) {
                paths = new WebAppPaths(servletContext);
                WebAppPaths previous = instances.putIfAbsent(servletContext, paths);
                if (previous != null)
                    paths = previous;
            }
            return paths;
        }
    }
}
