package com.bea.netuix.servlets.services;

import com.bea.netuix.servlets.util.IFilesystemChangeDetector;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;

/**
 * Tells whether a file of the web application changed since it was last looked at, by its
 * modification time.
 */
public class SimpleFilesystemChangeDetector implements IFilesystemChangeDetector
{
    private final ServletContext servletContext;
    private final Map<String, Long> lastModified = new ConcurrentHashMap<String, Long>();

    public SimpleFilesystemChangeDetector(ServletContext servletContext)
    {
        this.servletContext = servletContext;
    }

    /**
     * True the first time a path is asked about, and whenever its modification time changed since
     * the last time.
     */
    public boolean hasChanged(String path)
    {
        long modified = getLastModified(path);
        Long previous = lastModified.put(path, Long.valueOf(modified));
        return previous == null || previous.longValue() != modified;
    }

    /**
     * The modification time of the web application file, or -1 if it does not exist.
     */
    protected long getLastModified(String path)
    {
        try {
            URL url = servletContext.getResource(path);
            if (url == null)
                return -1;
            URLConnection connection = url.openConnection();
            try {
                return connection.getLastModified();
            } finally {
                connection.getInputStream().close();
            }
        } catch (IOException e) {
            return -1;
        }
    }
}
