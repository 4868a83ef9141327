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

/**
 * This is the interface for app server specific XML services that the webapp library
 * requires. Each app server provides an implementation of this interface.
 */
public interface IXmlServices {

    /**
     * This method allows an implementation to perform app server specific
     * initialization (if necessary). The servlet context uniquely identifies the current
     * webapp.
     */
    public void init( ServletContext _servletContext );

    /**
     * This method returns an app server-specific <code>DocumentBuilderFactory</code>.
     */
    public DocumentBuilderFactory getDocumentBuilderFactory();

    /**
     * This method is a wrapper for the SAX parser.
     */
    public void doSaxParse( final InputSource is, final DefaultHandler handler, boolean isValidated,
                            boolean isNamespaceAware, boolean isSchemaValidating, boolean loadDTDGrammar )
            throws SAXParseException, SAXNotRecognizedException, SAXNotSupportedException, IOException, SAXException;

    /**
     * Lets an implementation drop whatever init gathered so that the next init call rebuilds it.
     * Implementations that keep no state between calls, such as the Tomcat and WebLogic XML
     * services, leave it empty.
     */
    public void reset();
}
