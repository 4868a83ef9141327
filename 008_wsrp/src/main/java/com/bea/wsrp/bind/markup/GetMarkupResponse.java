/*
 * Reads a markup response from a DOM element and writes one back. The Element constructor turns
 * the optional markupContext and sessionContext children into their implementations. writeTo
 * writes back only the contexts that are set. A new response has neither context; addMarkupContext
 * and addSessionContext each create a fresh empty context, store it and return it for filling.
 * writeTo casts each held context to IMarshallable, so any context stored here must implement it,
 * as SessionContextImpl does.
 */
package com.bea.wsrp.bind.markup;

import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.bind.IResponse;
import com.bea.wsrp.model.markup.IMarkupContext;
import com.bea.wsrp.model.markup.ISessionContext;
import com.bea.wsrp.util.DomUtils;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 * Markup response: a markupContext and, when the producer keeps a session, a sessionContext.
 */
public class GetMarkupResponse implements IMarshallable, IResponse {
    private IMarkupContext markupContext;
    private ISessionContext sessionContext;

    public GetMarkupResponse() {
    }

    /**
     * A missing child leaves its field null, so both getters can return null after parsing.
     */
    public GetMarkupResponse(Element root) throws IOException {
        Element element = DomUtils.getChildElement(root, "markupContext");
        if (element != null) {
            markupContext = new MarkupContextImpl(element);
        }
        element = DomUtils.getChildElement(root, "sessionContext");
        if (element != null) {
            sessionContext = new SessionContextImpl(element);
        }
    }

    public IMarkupContext getMarkupContext() {
        return markupContext;
    }

    /** Replaces any markup context with a new empty one. */
    public IMarkupContext addMarkupContext() {
        markupContext = new MarkupContextImpl();
        return markupContext;
    }

    public ISessionContext getSessionContext() {
        return sessionContext;
    }

    /** Replaces any session context with a new empty one. */
    public ISessionContext addSessionContext() {
        sessionContext = new SessionContextImpl();
        return sessionContext;
    }

    /**
     * A null field writes no child element, so a response read without a sessionContext writes
     * none back either.
     */
    public void writeTo(Element root) throws IOException {
        if (markupContext != null) {
            ((IMarshallable) markupContext).writeTo(DomUtils.addChildElement(root, "markupContext"));
        }
        if (sessionContext != null) {
            ((IMarshallable) sessionContext).writeTo(DomUtils.addChildElement(root, "sessionContext"));
        }
    }
}
