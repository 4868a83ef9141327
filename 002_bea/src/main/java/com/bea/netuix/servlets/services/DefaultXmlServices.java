/*
 * Provides an IXmlServices that does no XML work: init and reset keep no state,
 * getDocumentBuilderFactory returns null, and doSaxParse returns without reading the source.
 */
package com.bea.netuix.servlets.services;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class DefaultXmlServices
  implements IXmlServices
{

    public void init(ServletContext servletContext)
    {
    }

    public DocumentBuilderFactory getDocumentBuilderFactory()
    {
        return null;
    }

    /**
     * No handler callbacks are made and nothing is thrown, whatever the validation, namespace or
     * schema flags are set to.
     */
    public void doSaxParse( InputSource src,
                            DefaultHandler handler,
                            boolean validation,
                            boolean namespaces,
                            boolean schema,
                            boolean loadExternalDtd )
    throws SAXParseException, SAXNotRecognizedException, SAXNotSupportedException, IOException, SAXException
    {
    }

    public void reset()
    {
    }

}
