/*
 * Marshals an init-cookie request into a DOM by writing its registration context and, for
 * documents that are not WSRP V1, its user context as child elements; the DOM constructor passes
 * parsing of both to the RegistrationUserContextHolder superclass.
 */
package com.bea.wsrp.bind.markup;

import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.bind.RegistrationUserContextHolder;
import com.bea.wsrp.util.DomUtils;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 * Marshallable <code>InitCookieRequest</code> backed by a DOM.
 */
public class InitCookieRequest extends RegistrationUserContextHolder implements IMarshallable {
    public InitCookieRequest() {
    }

    InitCookieRequest(Element root) throws IOException {
       super(root);
    }

    public void writeTo(Element root) throws IOException {
        String namespaceURI = DomUtils.getWsrpNamespace(root);

        // Both contexts are cast to IMarshallable, so the held objects must implement it.
        Element element = DomUtils.addChildElement(root, "registrationContext");
        ((IMarshallable) getRegistrationContext()).writeTo(element);
        // userContext is new in V2
        if (!DomUtils.isV1(root)) {
            element = DomUtils.addChildElement(root, "userContext", namespaceURI);
            ((IMarshallable) getUserContext()).writeTo(element);
        }
    }
}
