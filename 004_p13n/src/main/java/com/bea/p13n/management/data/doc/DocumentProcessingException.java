package com.bea.p13n.management.data.doc;

/** A document could not be read. */
public class DocumentProcessingException extends Exception {
    private static final long serialVersionUID = 1L;

    public DocumentProcessingException(String message, Throwable cause) {
        super(message, cause);
    }
}
