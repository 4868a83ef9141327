package com.bea.p13n.tracking.events;

import com.bea.p13n.events.Event;
import com.bea.p13n.security.Authentication;

import java.security.Principal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * An event whose attributes a tracking schema describes: the XML namespace, the schema file and
 * the keys of its attributes, in order. Every tracking event carries the attributes
 * {@code session-id} and {@code user-id}.
 */
public class TrackingEvent extends Event {
    private static final long serialVersionUID = 1L;
    public static final String SESSION_ID = "session-id";
    public static final String USER_ID = "user-id";

    private final String xmlNamespace;
    private final String xsdFile;
    private final String[] schemaKeys;

    /** The event of a session; the user is the one the current thread runs as. */
    public TrackingEvent(String type, HttpSession session, String xmlNamespace, String xsdFile, String[] schemaKeys) {
        this(type, session == null ? null : session.getId(), currentUser(), xmlNamespace, xsdFile, schemaKeys);
    }

    /** The event of a request's session; the user is the request's, else the one the thread runs as. */
    public TrackingEvent(String type, HttpSession session, String xmlNamespace, String xsdFile, String[] schemaKeys,
                         HttpServletRequest request) {
        this(type, session == null ? null : session.getId(),
             request != null && request.getRemoteUser() != null ? request.getRemoteUser() : currentUser(),
             xmlNamespace, xsdFile, schemaKeys);
    }

    public TrackingEvent(String type, String sessionId, String userId, String xmlNamespace, String xsdFile,
                         String[] schemaKeys) {
        super(type);
        this.xmlNamespace = xmlNamespace;
        this.xsdFile = xsdFile;
        this.schemaKeys = schemaKeys;
        setAttribute(SESSION_ID, sessionId);
        setAttribute(USER_ID, userId);
    }

    private static String currentUser() {
        Principal p = Authentication.getUserPrincipal(Authentication.getCurrentSubject());
        return p == null ? null : p.getName();
    }

    public String getXMLNamespace() {
        return xmlNamespace;
    }

    public String getXSDFile() {
        return xsdFile;
    }

    public String[] getSchemaKeys() {
        return schemaKeys.clone();
    }
}
