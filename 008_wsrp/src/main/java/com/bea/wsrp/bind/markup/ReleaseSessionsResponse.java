/*
 * Release-sessions response with no fields; writeTo adds nothing to the given element.
 */
package com.bea.wsrp.bind.markup;

import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.bind.IResponse;

import org.w3c.dom.Element;

public class ReleaseSessionsResponse implements IMarshallable, IResponse
{
    public ReleaseSessionsResponse()
    {
    }

    public void writeTo(Element elt)
    {
    }
}
