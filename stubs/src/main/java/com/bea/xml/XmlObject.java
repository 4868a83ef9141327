package com.bea.xml;

/**
 * Stand-in for the XML-binding library's base type of every bound XML value (the library itself
 * can't be had). The beans behind it hand on to Apache XMLBeans (see com.bea.xbean.values).
 */
public interface XmlObject {
    /** The schema type of this value. */
    SchemaType schemaType();

    /** Replaces this value's content with a copy of the given value's content; answers this. */
    XmlObject set(XmlObject source);

    /** The values an XPath from this value selects, in document order. */
    XmlObject[] selectPath(String path);

    XmlObject[] selectPath(String path, XmlOptions options);

    /** Whether this value is valid against its schema type. */
    boolean validate();

    /** This value as XML text. */
    String xmlText();

    String xmlText(XmlOptions options);
}
