package com.bea.netuix.util;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Parameters the framework adds to every URL written for a request (unless the URL has them).
 */
public class FrameworkContext
{
    private static final String KEY = FrameworkContext.class.getName();

    /**
     * A URL that takes the framework's parameters.
     */
    public interface UpdateURLContext
    {
        void setParameterIfNotPresent(String name, String value);
    }

    /**
     * Adds a parameter to every URL written for the request from now on.
     */
    @SuppressWarnings("unchecked")
    public static void setParameter(HttpServletRequest request, String name, String value)
    {
        Map<String, String> parameters = (Map<String, String>) request.getAttribute(KEY);
        if (parameters == null) {
            parameters = new LinkedHashMap<String, String>();
            request.setAttribute(KEY, parameters);
        }
        parameters.put(name, value);
    }

    @SuppressWarnings("unchecked")
    public static void updateURL(HttpServletRequest request, UpdateURLContext url)
    {
        Map<String, String> parameters = (Map<String, String>) request.getAttribute(KEY);
        if (parameters != null) {
            for (Map.Entry<String, String> parameter : parameters.entrySet())
                url.setParameterIfNotPresent(parameter.getKey(), parameter.getValue());
        }
    }
}
