package com.bea.xml;

/** Stand-in for the application server's bundled XML binding library: a bound xs:integer value. */
public interface XmlInteger extends XmlObject
{
}
