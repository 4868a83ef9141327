package com.bea.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.stream.XMLStreamReader;

import org.w3c.dom.Node;

import weblogic.xml.stream.XMLInputStream;
import weblogic.xml.stream.XMLStreamException;

/**
 * Stand-in for the application server's bundled XML binding library: the type systems of compiled
 * schemas, each held by the class {@code <name>.TypeSystemHolder} in its static field
 * {@code typeSystem}, and the loader that hands a call on to the type system of its type.
 */
public final class XmlBeans
{
    private XmlBeans()
    {
    }

    /** The type system of the name, from its holder class as the class loader finds it. */
    public static SchemaTypeSystem typeSystemForClassLoader(ClassLoader loader, String name)
    {
        try {
            return (SchemaTypeSystem) Class.forName(name + ".TypeSystemHolder", true, loader)
                .getField("typeSystem").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No type system " + name + ": " + e, e);
        }
    }

    public static SchemaTypeLoader getContextTypeLoader()
    {
        return CONTEXT;
    }

    private static final SchemaTypeLoader CONTEXT = new SchemaTypeLoader()
    {
        public Object resolveHandle(String handle)
        {
            return null;
        }

        public XmlObject newInstance(SchemaType type, XmlOptions options)
        {
            return type.getTypeSystem().newInstance(type, options);
        }

        public XmlObject parse(String xmlText, SchemaType type, XmlOptions options) throws XmlException
        {
            return type.getTypeSystem().parse(xmlText, type, options);
        }

        public XmlObject parse(File file, SchemaType type, XmlOptions options) throws XmlException, IOException
        {
            return type.getTypeSystem().parse(file, type, options);
        }

        public XmlObject parse(URL url, SchemaType type, XmlOptions options) throws XmlException, IOException
        {
            return type.getTypeSystem().parse(url, type, options);
        }

        public XmlObject parse(InputStream in, SchemaType type, XmlOptions options) throws XmlException, IOException
        {
            return type.getTypeSystem().parse(in, type, options);
        }

        public XmlObject parse(Reader in, SchemaType type, XmlOptions options) throws XmlException, IOException
        {
            return type.getTypeSystem().parse(in, type, options);
        }

        public XmlObject parse(XMLStreamReader in, SchemaType type, XmlOptions options) throws XmlException
        {
            return type.getTypeSystem().parse(in, type, options);
        }

        public XmlObject parse(Node node, SchemaType type, XmlOptions options) throws XmlException
        {
            return type.getTypeSystem().parse(node, type, options);
        }

        public XmlObject parse(XMLInputStream in, SchemaType type, XmlOptions options)
            throws XmlException, XMLStreamException
        {
            return type.getTypeSystem().parse(in, type, options);
        }

        public XMLInputStream newValidatingXMLInputStream(XMLInputStream in, SchemaType type, XmlOptions options)
            throws XmlException, XMLStreamException
        {
            return type.getTypeSystem().newValidatingXMLInputStream(in, type, options);
        }
    };
}
