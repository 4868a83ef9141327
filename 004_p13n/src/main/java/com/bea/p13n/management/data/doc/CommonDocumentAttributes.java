package com.bea.p13n.management.data.doc;

/** Names of the document attributes that every document processor sets. */
public interface CommonDocumentAttributes {
    /** The namespace URI of the document's root element (a String, null when it has none). */
    String SCHEMA_URI = "schema-uri";
}
