package com.bea.xml;

/**
 * Stand-in for the application server's bundled XML binding library: a compiled schema, which
 * resolves its types by their handles and makes and parses their elements.
 */
public interface SchemaTypeSystem extends SchemaTypeLoader
{
}
