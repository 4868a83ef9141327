package com.bea.wsrp.bind.markup;

import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.bind.IResponse;

import org.w3c.dom.Element;

/**
 * Marshallable <code>InitCookieResponse</code> backed by a DOM.
 */
public class InitCookieResponse implements IMarshallable, IResponse {

    /**
     * The response carries no fields, so nothing is written.
     */
    public void writeTo(Element root) {
    }
}
