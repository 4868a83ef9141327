/*
 * Parses the extension descriptor from a stream and reads it: Factory.parse builds the DOM and
 * keeps its root element, and getWeblogicPortalExtension views that same root as the extension
 * entry, from which the portal file, the book and page extension arrays and the desktop extension
 * are read.
 */
package com.bea.netuix.servlets.manager.types.netuix_config;

import com.bea.xml.XmlException;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The extension descriptor: the extensions of one portal file ("portal-file"): book extensions,
 * page extensions and a desktop extension.
 */
public class WeblogicPortalExtensionDocument extends XmlBean
{
    private WeblogicPortalExtensionDocument(Element element)
    {
        super(element);
    }

    public WeblogicPortalExtension getWeblogicPortalExtension()
    {
        // The root element itself is the extension entry; its name is not checked.
        return new WeblogicPortalExtension(element);
    }

    public static class Factory
    {
        /**
         * The only way to make a document, as the constructor is private; parse and configuration
         * errors arrive as XmlException, read errors as IOException.
         */
        public static WeblogicPortalExtensionDocument parse(InputStream in) throws XmlException, IOException
        {
            return new WeblogicPortalExtensionDocument(XmlBean.parse(in));
        }
    }

    public static class WeblogicPortalExtension extends XmlBean
    {
        WeblogicPortalExtension(Element element)
        {
            super(element);
        }

        public String getPortalFile()
        {
            return text("portal-file");
        }

        public BookExtensionDocument.BookExtension[] getBookExtensionArray()
        {
            // Each call builds a new array in document order from the direct book-extension
            // children; with none, the array is empty, not null.
            List<Element> list = children("book-extension");
            BookExtensionDocument.BookExtension[] array = new BookExtensionDocument.BookExtension[list.size()];
            for (int i = 0; i < array.length; i++)
                array[i] = new BookExtensionDocument.BookExtension(list.get(i));
            return array;
        }

        public PageExtensionDocument.PageExtension[] getPageExtensionArray()
        {
            List<Element> list = children("page-extension");
            PageExtensionDocument.PageExtension[] array = new PageExtensionDocument.PageExtension[list.size()];
            for (int i = 0; i < array.length; i++)
                array[i] = new PageExtensionDocument.PageExtension(list.get(i));
            return array;
        }

        public DesktopExtensionDocument.DesktopExtension getDesktopExtension()
        {
            Element child = child("desktop-extension");
            return child == null ? null : new DesktopExtensionDocument.DesktopExtension(child);
        }
    }
}
