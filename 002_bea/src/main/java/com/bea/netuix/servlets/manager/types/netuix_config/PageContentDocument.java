/*
 * Wraps the element naming the file a page extension brings in; the content URI is read from the
 * child text on each call.
 */
package com.bea.netuix.servlets.manager.types.netuix_config;

import org.w3c.dom.Element;

/**
 * The file of an extension ("content-uri").
 */
public class PageContentDocument
{
    public static class PageContent extends XmlBean
    {
        PageContent(Element element)
        {
            super(element);
        }

        public String getContentUri()
        {
            return text("content-uri");
        }
    }
}
