package com.bea.xml;

/**
 * Stand-in for the XML-binding library's base type of every bound XML value (the library itself
 * can't be had), with the members the parts call. The bound values of com.bea.xbean hand on to
 * Apache XMLBeans; the portal's extension descriptor types bind their own, read-only, elements.
 */
public interface XmlObject {
    /** The values an XPath from this value selects, in document order ("./*": its child elements). */
    XmlObject[] selectPath(String path);

    /**
     * Replaces this value's content with a copy of the given value's content; answers this. A
     * read-only binding refuses it.
     */
    default XmlObject set(XmlObject source) {
        throw new UnsupportedOperationException("A read-only XML binding: " + getClass().getName());
    }
}
