/*
 * Binds a producer session's id and its expiry in seconds to and from a DOM element with sessionID
 * and expires children.
 */
package com.bea.wsrp.bind.markup;

import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.model.markup.ISessionContext;
import com.bea.wsrp.util.DomUtils;

import org.w3c.dom.Element;

/**
 * Session context: sessionID and expires (seconds).
 */
public class SessionContextImpl implements ISessionContext, IMarshallable {
    private String sessionID;
    private int expires;

    /**
     * Package-private constructors, so code outside this package obtains instances through classes
     * here, such as the addSessionContext of the response.
     */
    SessionContextImpl() {
    }

    SessionContextImpl(Element root) {
        sessionID = DomUtils.getTextContent(DomUtils.getChildElement(root, "sessionID"));
        String text = DomUtils.getTextContent(DomUtils.getChildElement(root, "expires"));
        // When getTextContent yields null, expires is 0. Surrounding whitespace is trimmed, but
        // non-numeric text throws NumberFormatException. Example: " 3600 " gives 3600.
        expires = text == null ? 0 : Integer.parseInt(text.trim());
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public int getExpires() {
        return expires;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public void writeTo(Element root) {
        DomUtils.addChildElementWithTextValue(root, "sessionID", sessionID);
        // expires is always written, as 0 when it was never set or read.
        DomUtils.addChildElementWithTextValue(root, "expires", Integer.toString(expires));
    }
}
