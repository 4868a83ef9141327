/*
 * Reads a book extension element on demand: each getter looks up the named child element at that
 * moment and wraps it in a new view, so nothing is cached and edits to the element show on the
 * next call.
 */
package com.bea.netuix.servlets.manager.types.netuix_config;

import org.w3c.dom.Element;

/**
 * A book extension: a book or page file ("book-content" or "page-content") put into a book
 * ("book-location").
 */
public class BookExtensionDocument
{
    public static class BookExtension extends XmlBean
    {
        BookExtension(Element element)
        {
            super(element);
        }

        /**
         * True exactly when getBookContent would return non-null; both contents may be present, as
         * nothing here makes them exclusive.
         */
        public boolean isSetBookContent()
        {
            return child("book-content") != null;
        }

        public BookContentDocument.BookContent getBookContent()
        {
            Element child = child("book-content");
            return child == null ? null : new BookContentDocument.BookContent(child);
        }

        public boolean isSetPageContent()
        {
            return child("page-content") != null;
        }

        public PageContentDocument.PageContent getPageContent()
        {
            Element child = child("page-content");
            return child == null ? null : new PageContentDocument.PageContent(child);
        }

        public BookLocationDocument.BookLocation getBookLocation()
        {
            Element child = child("book-location");
            return child == null ? null : new BookLocationDocument.BookLocation(child);
        }
    }
}
