/*
 * Checks whether a file exists in the web application through the servlet context.
 */
package com.bea.netuix.servlets.controls.util;

import java.net.MalformedURLException;

import javax.servlet.ServletContext;

/**
 * Whether a file is in the web application.
 */
public class SearchPathHelper
{
    /**
     * A null path or one not starting with '/' counts as absent without a lookup, and so does a
     * malformed path.
     */
    public static boolean resourceExists(String path, ServletContext context, boolean isJsp)
    {
        try {
            return path != null && path.startsWith("/") && context.getResource(path) != null;
        } catch (MalformedURLException e) {
            return false;
        }
    }
}
