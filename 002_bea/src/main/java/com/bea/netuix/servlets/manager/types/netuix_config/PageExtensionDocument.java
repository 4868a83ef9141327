/*
 * Reads a page extension element on demand: each getter finds the first child of its name at call
 * time and wraps it in a new view, or returns null when it is absent.
 */
package com.bea.netuix.servlets.manager.types.netuix_config;

import org.w3c.dom.Element;

/**
 * A page extension: a book file ("book-content") or a portlet ("portlet-content") put into a
 * page ("page-location").
 */
public class PageExtensionDocument
{
    public static class PageExtension extends XmlBean
    {
        PageExtension(Element element)
        {
            super(element);
        }

        public boolean isSetBookContent()
        {
            return child("book-content") != null;
        }

        public BookContentDocument.BookContent getBookContent()
        {
            Element child = child("book-content");
            return child == null ? null : new BookContentDocument.BookContent(child);
        }

        /**
         * True exactly when getPortletContent returns non-null; book and portlet content may both
         * be set, since nothing here keeps them apart.
         */
        public boolean isSetPortletContent()
        {
            return child("portlet-content") != null;
        }

        public PortletContentDocument.PortletContent getPortletContent()
        {
            Element child = child("portlet-content");
            return child == null ? null : new PortletContentDocument.PortletContent(child);
        }

        public PageLocationDocument.PageLocation getPageLocation()
        {
            Element child = child("page-location");
            return child == null ? null : new PageLocationDocument.PageLocation(child);
        }
    }
}
