package com.bea.xml;

/**
 * Stand-in for the application server's bundled XML binding library: the schema type of bound XML
 * elements. A type belongs to the type system that resolved it, which makes and parses its elements.
 */
public interface SchemaType
{
    SchemaTypeSystem getTypeSystem();
}
