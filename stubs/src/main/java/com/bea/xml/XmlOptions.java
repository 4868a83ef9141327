package com.bea.xml;

/** Stand-in for the application server's bundled XML binding library: options of a parse or a new element. */
public class XmlOptions
{
}
