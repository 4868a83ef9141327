package com.bea.wsrp.util;

/**
 * Names of the protocol: its namespaces and operations.
 */
public final class Constants {
    /** The protocol's version 1 types, of the message bodies. */
    public static final String WSRP_V1_TYPES = "urn:oasis:names:tc:wsrp:v1:types";
    /** The extensions of this consumer and producer. */
    public static final String EXT_TYPES = "urn:bea:wsrp:ext:v1:types";
    public static final String SOAP_ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";

    private Constants() {
    }

    /** The operations, by their names in the WSDL's port types. */
    public enum Operations {
        getServiceDescription, getMarkup, performBlockingInteraction, initCookie, releaseSessions,
        getRenderDependencies
    }
}
