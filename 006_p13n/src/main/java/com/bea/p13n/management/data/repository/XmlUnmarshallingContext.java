package com.bea.p13n.management.data.repository;

import com.bea.p13n.xml.schema.TimeInstant;

/**
 * Reads the child elements of an element in the order XmlMarshallingContext wrote them. A value
 * that is absent reads as null (0 or false for numbers and booleans).
 */
public interface XmlUnmarshallingContext {
    /** The next element if it is an object of the named type, else null. */
    XmlMarshalable unmarshal(String typeName) throws XmlMarshalException;

    String unmarshalString(String name) throws XmlMarshalException;

    long unmarshalLong(String name) throws XmlMarshalException;

    int unmarshalInt(String name) throws XmlMarshalException;

    boolean unmarshalBoolean(String name) throws XmlMarshalException;

    TimeInstant unmarshalTimeInstant(String name) throws XmlMarshalException;

    byte[] unmarshalByteArray(String name) throws XmlMarshalException;
}
