package com.bea.p13n.management.data.repository;

/** An object that writes itself as XML, as the children of an element named by getXmlName. */
public interface XmlMarshalable {
    String getXmlName();

    void xmlMarshal(XmlMarshallingContext ctx) throws XmlMarshalException;

    void xmlUnmarshal(XmlUnmarshallingContext ctx) throws XmlMarshalException;
}
