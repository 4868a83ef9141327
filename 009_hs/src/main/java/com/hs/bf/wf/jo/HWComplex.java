package com.hs.bf.wf.jo;

/**
 * The value of a complex (XML-schema typed) process variable: the XML document itself, and the
 * URL and type name of its schema.
 */
public class HWComplex {

    private String value;
    private String xmlSchemaURL;
    private String xmlSchemaType;

    /** The XML document, or null when only the schema is set. */
    public String getValue() {
        return value;
    }

    /** Takes the XML document as text (any other object as its string form). */
    public void setValue(Object value) {
        this.value = value == null ? null : value.toString();
    }

    public String getXMLSchemaURL() {
        return xmlSchemaURL;
    }

    public void setXMLSchemaURL(String xmlSchemaURL) {
        this.xmlSchemaURL = xmlSchemaURL;
    }

    public String getXMLSchemaType() {
        return xmlSchemaType;
    }

    public void setXMLSchemaType(String xmlSchemaType) {
        this.xmlSchemaType = xmlSchemaType;
    }
}
