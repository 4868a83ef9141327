/*
 * Holds client data (a user agent and a request verb) and converts it to and from DOM children.
 * Writing depends on the protocol version of the target element, and reading does not.
 */
package com.bea.wsrp.bind.markup;

import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.model.markup.IClientData;
import com.bea.wsrp.util.DomUtils;

import org.w3c.dom.Element;

/**
 * Client data: userAgent, and requestVerb, which only the second protocol version has.
 */
public class ClientDataImpl implements IClientData, IMarshallable {
    private String userAgent;
    private String requestVerb;

    ClientDataImpl() {
    }

    ClientDataImpl(Element root) {
        userAgent = DomUtils.getTextContent(DomUtils.getChildElement(root, "userAgent"));
        // Reads requestVerb whenever the child is present, with no version check.
        requestVerb = DomUtils.getTextContent(DomUtils.getChildElement(root, "requestVerb"));
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getRequestVerb() {
        return requestVerb;
    }

    public void setRequestVerb(String requestVerb) {
        this.requestVerb = requestVerb;
    }

    public void writeTo(Element root) {
        if (userAgent != null) {
            DomUtils.addChildElementWithTextValue(root, "userAgent", userAgent);
        }
        // DomUtils.isV1 is checked against the element being written. For a first-version message,
        // a set requestVerb is dropped silently.
        if (requestVerb != null && !DomUtils.isV1(root)) {
            DomUtils.addChildElementWithTextValue(root, "requestVerb", requestVerb);
        }
    }
}
