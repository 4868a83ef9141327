/*
 * Provides XML parsing for the Tomcat deployment: a fresh DocumentBuilderFactory per call and a
 * SAX parse configured from the caller's flags. Nothing is kept between calls, so init and reset
 * have no work to do.
 */
package com.bea.netuix.servlets.services;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class is used in the process of making Web apps run on the Tomcat app server.
 */
public class TomcatXmlServices implements IXmlServices {
    public void init( final ServletContext servletContext ) {
        // nothing to do for Tomcat
    }

    /**
     * Return a <code>DocumentBuilderFactory</code>.
     *
     * @return a <code>DocumentBuilderFactory</code>.
     */
    public DocumentBuilderFactory getDocumentBuilderFactory() {
        return DocumentBuilderFactory.newInstance();
    }

    /**
     * Builds a new parser on each call; the validating and namespace flags go on the factory, the
     * schema and external-DTD flags on the reader as Apache Xerces feature names. The one
     * DefaultHandler serves as error handler, entity resolver and content handler.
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
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setValidating( isValidated );
            factory.setNamespaceAware( isNamespaceAware );

            // Parse the input
            SAXParser saxParser = factory.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            // A reader that does not recognize one of these Xerces feature names throws
            // SAXNotRecognizedException, which the SAXException branch rethrows to the caller.
            xmlReader.setFeature( "http://apache.org/xml/features/validation/schema", isSchemaValidating );
            xmlReader.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", loadExternalDtd );
            xmlReader.setErrorHandler( defaultHandler );
            xmlReader.setEntityResolver( defaultHandler );
            xmlReader.setContentHandler( defaultHandler );
            xmlReader.parse( inputSource );
        }
        catch ( SAXException e ) {
            throw e;
        }
        catch ( IOException e ) {
            throw e;
        }
        catch ( Throwable t ) {
            // Any other failure, such as a ParserConfigurationException from newSAXParser, is
            // printed to standard error and the method returns normally without having parsed.
            t.printStackTrace();
        }
    }

    public void reset() {
    }
}
