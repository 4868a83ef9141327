/*
 * Turns a portal URL into a shorter one; an implementation throws UrlCompressionException when it
 * cannot.
 */
package com.bea.portlet.compression;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Makes long portal URLs short.
 */
public interface IUrlCompression
{
    String getCompressedUrlFor(ServletContext servletContext, HttpServletRequest request, String url)
        throws UrlCompressionException;
}
