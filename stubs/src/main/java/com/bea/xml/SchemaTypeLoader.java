package com.bea.xml;

/**
 * Stand-in for the application server's bundled XML binding library: what makes, parses and
 * validates bound elements of schema types, and resolves types by their handles.
 */
public interface SchemaTypeLoader
{
    /** The schema component (a SchemaType for a type's handle) of the handle, or null. */
    Object resolveHandle(String handle);

    XmlObject newInstance(SchemaType type, XmlOptions options);

    XmlObject parse(String xmlText, SchemaType type, XmlOptions options) throws XmlException;

    XmlObject parse(java.io.File file, SchemaType type, XmlOptions options) throws XmlException, java.io.IOException;

    XmlObject parse(java.net.URL url, SchemaType type, XmlOptions options) throws XmlException, java.io.IOException;

    XmlObject parse(java.io.InputStream in, SchemaType type, XmlOptions options) throws XmlException, java.io.IOException;

    XmlObject parse(java.io.Reader in, SchemaType type, XmlOptions options) throws XmlException, java.io.IOException;

    XmlObject parse(javax.xml.stream.XMLStreamReader in, SchemaType type, XmlOptions options) throws XmlException;

    XmlObject parse(org.w3c.dom.Node node, SchemaType type, XmlOptions options) throws XmlException;

    XmlObject parse(weblogic.xml.stream.XMLInputStream in, SchemaType type, XmlOptions options)
        throws XmlException, weblogic.xml.stream.XMLStreamException;

    weblogic.xml.stream.XMLInputStream newValidatingXMLInputStream(weblogic.xml.stream.XMLInputStream in,
                                                                   SchemaType type, XmlOptions options)
        throws XmlException, weblogic.xml.stream.XMLStreamException;
}
