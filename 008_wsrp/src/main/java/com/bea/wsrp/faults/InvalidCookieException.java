package com.bea.wsrp.faults;

import javax.xml.namespace.QName;

/**
 * The producer's InvalidCookie fault: the cookies the consumer sent (from initCookie) are missing or no longer
 * valid.
 */
public class InvalidCookieException extends TransportException {
    private static final long serialVersionUID = 1L;

    public InvalidCookieException(QName faultCode, String faultString, String detailStackTrace) {
        super(faultCode, faultString, detailStackTrace);
    }
}
