/*
 * Wraps the element naming the file an extension brings in; the content URI is read from the child
 * text on each call.
 */
package com.bea.netuix.servlets.manager.types.netuix_config;

import org.w3c.dom.Element;

/**
 * The file of an extension ("content-uri").
 */
public class BookContentDocument
{
    public static class BookContent extends XmlBean
    {
        BookContent(Element element)
        {
            super(element);
        }

        public String getContentUri()
        {
            return text("content-uri");
        }
    }
}
