package com.bea.wsrp.faults;

import com.bea.wsrp.transport.soap.MessageException;

import javax.xml.namespace.QName;

/**
 * A call to a producer failed: the producer answered with a SOAP fault (its code, string and the
 * stack trace of its detail), or the exchange itself failed (the cause).
 */
public class TransportException extends MessageException {
    private static final long serialVersionUID = 1L;

    private final QName faultCode;
    private final String faultString;
    private final String detailStackTrace;

    public TransportException(QName faultCode, String faultString, String detailStackTrace) {
        super(faultCode + ": " + faultString);
        this.faultCode = faultCode;
        this.faultString = faultString;
        this.detailStackTrace = detailStackTrace;
    }

    public TransportException(String message, Throwable cause) {
        super(message, cause);
        faultCode = null;
        faultString = null;
        detailStackTrace = null;
    }

    public QName getFaultCode() {
        return faultCode;
    }

    public String getFaultString() {
        return faultString;
    }

    public String getDetailStackTrace() {
        return detailStackTrace;
    }
}
