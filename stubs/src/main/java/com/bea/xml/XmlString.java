package com.bea.xml;

/** Stand-in for the XML-binding library's value of schema type xs:string. */
public interface XmlString extends SimpleValue {
}
