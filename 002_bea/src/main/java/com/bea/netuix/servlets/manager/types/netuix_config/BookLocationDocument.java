/*
 * Reads where a book extension goes, wrapping the first child of each name in a new view on every
 * call.
 */
package com.bea.netuix.servlets.manager.types.netuix_config;

import org.w3c.dom.Element;

/**
 * Where a book extension goes: the book ("parent-label-location") and, optionally, where among
 * its pages ("book-insertion-point").
 */
public class BookLocationDocument
{
    public static class BookLocation extends XmlBean
    {
        BookLocation(Element element)
        {
            super(element);
        }

        /**
         * Only the first parent-label-location child counts; later ones are ignored.
         */
        public ParentLabelLocationDocument.ParentLabelLocation getParentLabelLocation()
        {
            Element child = child("parent-label-location");
            return child == null ? null : new ParentLabelLocationDocument.ParentLabelLocation(child);
        }

        /**
         * Null when the element has no book-insertion-point child, the optional case the
         * descriptor allows.
         */
        public BookInsertionPointDocument.BookInsertionPoint getBookInsertionPoint()
        {
            Element child = child("book-insertion-point");
            return child == null ? null : new BookInsertionPointDocument.BookInsertionPoint(child);
        }
    }
}
