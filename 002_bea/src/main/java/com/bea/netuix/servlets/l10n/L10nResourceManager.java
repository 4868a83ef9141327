/*
 * Resolution asks the servlet context whether each candidate path exists, trying the
 * language-and-country form first, then the language form, and then falling back to the path
 * given.
 */
package com.bea.netuix.servlets.l10n;

import java.net.MalformedURLException;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Finds the version of a resource of the web application for the request's locale: for
 * "/error.jsp" and locale fr_CA, "/error_fr_CA.jsp", else "/error_fr.jsp", else the resource itself.
 */
public class L10nResourceManager
{
    private final ServletContext servletContext;

    public L10nResourceManager(ServletContext servletContext)
    {
        this.servletContext = servletContext;
    }

    public String resolve(String path, HttpServletRequest request)
    {
        Locale locale = request.getLocale();
        // With no locale or no path, the input is returned unchanged.
        if (locale == null || path == null)
            return path;
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // A dot counts only after the last slash: "/a.b/file" has no extension, so the suffix goes
        // at the end, giving "/a.b/file_fr".
        String base = dot > slash ? path.substring(0, dot) : path;
        String extension = dot > slash ? path.substring(dot) : "";
        for (String suffix : new String[] {"_" + locale.getLanguage() + "_" + locale.getCountry(), "_" + locale.getLanguage()}) {
            // When the country is empty, the first suffix is "_fr_" and is skipped. When the
            // language is empty as well, both suffixes are skipped.
            if (suffix.endsWith("_"))
                continue;
            String localized = base + suffix + extension;
            try {
                if (servletContext.getResource(localized) != null)
                    return localized;
            } catch (MalformedURLException e) {
                // A malformed candidate stops the search and returns the original path.
                return path;
            }
        }
        return path;
    }
}
