package com.bea.xml;

/** Stand-in for the XML-binding library's compiled schema type system. */
public interface SchemaTypeSystem {
    /** The type a generated bean names by its handle. */
    SchemaType resolveHandle(String handle);
}
