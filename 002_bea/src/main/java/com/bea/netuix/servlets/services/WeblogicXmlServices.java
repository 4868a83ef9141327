/*
 * Offers XML parsing on WebLogic through the standard JAXP factories, building a new factory and
 * parser on every call, so init and reset hold no state and do nothing.
 */
package com.bea.netuix.servlets.services;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * WeblogicXmlServices is an app server specific class for performing
 * XML services that are required by the Webapp library when running on WebLogic.
 */
public class WeblogicXmlServices implements IXmlServices {

    public synchronized void init( final ServletContext _servletContext ) {
    }

    public DocumentBuilderFactory getDocumentBuilderFactory() {
        return DocumentBuilderFactory.newInstance();
    }

    /**
     * All four flags go on the factory, the schema and external-DTD ones as Apache Xerces feature
     * names; SAXParser.parse then uses the one DefaultHandler as content handler, entity resolver
     * and error handler.
     */
    public void doSaxParse( final InputSource inputSource, final DefaultHandler defaultHandler,
                            boolean isValidated,
                            boolean isNamespaceAware,
                            boolean isSchemaValidating,
                            boolean loadExternalDtd )
            throws SAXParseException,
                   SAXNotRecognizedException,
                   SAXNotSupportedException,
                   IOException,
                   SAXException {
        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
        saxParserFactory.setValidating( isValidated );
        saxParserFactory.setNamespaceAware( isNamespaceAware );

        SAXParser saxParser;
        try {
            // A factory that does not recognize or support a feature throws
            // SAXNotRecognizedException or SAXNotSupportedException straight to the caller; only
            // ParserConfigurationException is caught, printed and rethrown wrapped in a
            // SAXException.
            saxParserFactory.setFeature( "http://apache.org/xml/features/validation/schema", isSchemaValidating );
            saxParserFactory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", loadExternalDtd );
            saxParser = saxParserFactory.newSAXParser();
        }
        catch ( ParserConfigurationException e ) {
            e.printStackTrace();
            throw new SAXException( e );
        }
        saxParser.parse( inputSource, defaultHandler );
    }

    public void reset() {
    }
}
