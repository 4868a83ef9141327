package com.bea.wsrp.faults;

import javax.xml.namespace.QName;

/**
 * The producer's InvalidSession fault: the session id the consumer sent is not, or no longer, one of
 * the producer's sessions.
 */
public class InvalidSessionException extends TransportException {
    private static final long serialVersionUID = 1L;

    public InvalidSessionException(QName faultCode, String faultString, String detailStackTrace) {
        super(faultCode, faultString, detailStackTrace);
    }
}
