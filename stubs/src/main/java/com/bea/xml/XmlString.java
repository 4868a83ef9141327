package com.bea.xml;

/** Stand-in for the application server's bundled XML binding library: a bound xs:string value. */
public interface XmlString extends XmlObject
{
}
