/*
 * Each call unwraps the bean's schema type to the Apache XMLBeans type it carries, runs the Apache
 * context type loader, and wraps the result back as a bound bean. An Apache XmlException is
 * rethrown as this package's XmlException. For string, stream-reader and DOM sources, an
 * IOException also becomes XmlException.
 */
package com.bea.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.XmlBeans;

import com.bea.xbean.schema.SchemaTypeImpl;
import com.bea.xbean.values.XmlObjectBase;

import weblogic.xml.stream.XMLInputStream;
import weblogic.xml.stream.XMLStreamException;

/**
 * Stand-in for the XML-binding library's type loader, as the generated factories call it: makes
 * and parses documents of a schema type with Apache XMLBeans and answers them as the generated
 * beans of that type. A document whose root element is not the type's throws XmlException.
 */
public final class SchemaTypeLoader {
    SchemaTypeLoader() {
    }

    private static org.apache.xmlbeans.SchemaTypeLoader loader() {
        return XmlBeans.getContextTypeLoader();
    }

    private static org.apache.xmlbeans.SchemaType type(SchemaType type) {
        return ((SchemaTypeImpl) type).getApacheType();
    }

    private interface Parse {
        org.apache.xmlbeans.XmlObject run() throws org.apache.xmlbeans.XmlException, IOException;
    }

    private static XmlObject parsed(Parse p) throws XmlException, IOException {
        try {
            return XmlObjectBase.wrap(p.run());
        } catch (org.apache.xmlbeans.XmlException e) {
            throw new XmlException(e);
        }
    }

    private static XmlObject parsedNoIO(Parse p) throws XmlException {
        try {
            return parsed(p);
        } catch (IOException e) {
            throw new XmlException(e.getMessage(), e);
        }
    }

    public XmlObject newInstance(SchemaType type, XmlOptions options) {
        return XmlObjectBase.wrap(loader().newInstance(type(type), options));
    }

    public XmlObject parse(String xml, SchemaType type, XmlOptions options) throws XmlException {
        return parsedNoIO(() -> loader().parse(xml, type(type), options));
    }

    public XmlObject parse(File file, SchemaType type, XmlOptions options) throws XmlException, IOException {
        return parsed(() -> loader().parse(file, type(type), options));
    }

    public XmlObject parse(URL url, SchemaType type, XmlOptions options) throws XmlException, IOException {
        return parsed(() -> loader().parse(url, type(type), options));
    }

    public XmlObject parse(InputStream in, SchemaType type, XmlOptions options) throws XmlException, IOException {
        return parsed(() -> loader().parse(in, type(type), options));
    }

    public XmlObject parse(Reader in, SchemaType type, XmlOptions options) throws XmlException, IOException {
        return parsed(() -> loader().parse(in, type(type), options));
    }

    public XmlObject parse(XMLStreamReader in, SchemaType type, XmlOptions options) throws XmlException {
        return parsedNoIO(() -> loader().parse(in, type(type), options));
    }

    public XmlObject parse(org.w3c.dom.Node node, SchemaType type, XmlOptions options) throws XmlException {
        return parsedNoIO(() -> loader().parse(node, type(type), options));
    }

    /** The server's streaming XML input is not here: refused. */
    public XmlObject parse(XMLInputStream in, SchemaType type, XmlOptions options)
            throws XmlException, XMLStreamException {
        throw new XMLStreamException("The application server's streaming XML input is not available");
    }

    /** The server's streaming XML input is not here: refused. */
    public XMLInputStream newValidatingXMLInputStream(XMLInputStream in, SchemaType type, XmlOptions options)
            throws XmlException, XMLStreamException {
        throw new XMLStreamException("The application server's streaming XML input is not available");
    }
}
