package com.bea.xml;

/**
 * Stand-in for the XML-binding library's schema type, a handle the generated beans pass back to
 * the library (see com.bea.xbean.schema.SchemaTypeImpl); the parts call none of its members.
 */
public interface SchemaType {
}
