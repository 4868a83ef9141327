package com.bea.wsrp.transport.soap;

/**
 * A SOAP message could not be written, sent, read or parsed.
 */
public class MessageException extends Exception {
    private static final long serialVersionUID = 1L;

    public MessageException(String message) {
        super(message);
    }

    public MessageException(String message, Throwable cause) {
        super(message, cause);
    }
}
