package com.bea.p13n.management.data.repository;

/** An XmlMarshalable that is written as a whole XML document (a message). */
public abstract class XmlMarshalableDocument implements XmlMarshalable {
}
