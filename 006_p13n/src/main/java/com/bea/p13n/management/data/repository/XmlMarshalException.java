package com.bea.p13n.management.data.repository;

/** An object could not be written as XML or read from it. */
public class XmlMarshalException extends Exception {
    private static final long serialVersionUID = 1L;

    public XmlMarshalException(Throwable cause) {
        super(cause);
    }
}
