package com.bea.xml;

/**
 * Stand-in for the XML-binding library's exception for XML that can't be read as its schema type;
 * it carries the errors of the Apache XMLBeans exception it stands for.
 */
public class XmlException extends org.apache.xmlbeans.XmlException {
    private static final long serialVersionUID = 1L;

    public XmlException(String message) {
        super(message);
    }

    public XmlException(String message, Throwable cause) {
        super(message, cause);
    }

    public XmlException(org.apache.xmlbeans.XmlException e) {
        super(e.getMessage(), e, e.getErrors());
    }
}
