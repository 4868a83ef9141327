package com.bea.p13n.tracking.events;

import com.bea.p13n.events.Event;
import com.bea.p13n.security.Authentication;

import java.security.Principal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * An event of a visitor's behaviour, kept by tracking: of a session and a user, and described by an
 * XML schema (namespace and the keys of its attributes; the schema file is given for the reader).
 */
public class TrackingEvent extends Event {
    private static final long serialVersionUID = 1L;
    public static final String SESSION_ID = "session-id";
    public static final String USER_ID = "user-id";

    private final String xmlNamespace;
    private final String[] schemaKeys;

    /** An event of the session, by the user the caller runs as. */
    public TrackingEvent(String type, HttpSession session, String xmlNamespace, String xsdFile, String[] schemaKeys) {
        this(type, session.getId(), currentUser(), xmlNamespace, xsdFile, schemaKeys);
    }

    /** An event of the session of the request, by the user the caller runs as. */
    public TrackingEvent(String type, HttpSession session, String xmlNamespace, String xsdFile, String[] schemaKeys,
                         HttpServletRequest request) {
        this(type, session, xmlNamespace, xsdFile, schemaKeys);
    }

    public TrackingEvent(String type, String sessionId, String userId, String xmlNamespace, String xsdFile,
                         String[] schemaKeys) {
        super(type);
        this.xmlNamespace = xmlNamespace;
        this.schemaKeys = schemaKeys;
        setAttribute(SESSION_ID, sessionId);
        setAttribute(USER_ID, userId);
    }

    public String getXMLNamespace() {
        return xmlNamespace;
    }

    public String[] getSchemaKeys() {
        return schemaKeys;
    }

    private static String currentUser() {
        Principal p = Authentication.getUserPrincipal(Authentication.getCurrentSubject());
        return p == null ? null : p.getName();
    }
}
