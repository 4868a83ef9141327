/*
 * Holds a resource response: a required MIME response written under 'resourceContext', plus
 * optional session and portlet contexts. The element constructor wraps the first child of each
 * name and skips the optional ones when they are absent. writeTo emits the same three items in the
 * same order. The add methods create a fresh empty context, replacing any existing one, and return
 * it for filling in, while the set methods install a context the caller supplies.
 */
package com.bea.wsrp.bind.markup;

import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.bind.IPortletContextHolder;
import com.bea.wsrp.bind.PortletContextImpl;
import com.bea.wsrp.model.IPortletContext;
import com.bea.wsrp.model.markup.IMimeResponse;
import com.bea.wsrp.model.markup.ISessionContext;
import com.bea.wsrp.util.DomUtils;

import java.io.IOException;

import org.w3c.dom.Element;

public class ResourceResponseImpl implements IMarshallable, IPortletContextHolder
{
    private IMimeResponse mimeResponse;
    private ISessionContext sessionContext;
    private IPortletContext portletContext;

    public ResourceResponseImpl()
    {
    }

    public ResourceResponseImpl(Element element) throws IOException
    {
        // Parsed unconditionally; only the session and portlet contexts below are treated as
        // optional.
        mimeResponse = new MimeResponseImpl(DomUtils.findFirstChildElement(element, "resourceContext"));

        Element sessionContextEl = DomUtils.findFirstChildElement(element, "sessionContext");
        if (sessionContextEl != null)
        {
            sessionContext = new SessionContextImpl(sessionContextEl);
        }

        Element portletContextEl = DomUtils.findFirstChildElement(element, "portletContext");
        if (portletContextEl != null)
        {
            portletContext = new PortletContextImpl(portletContextEl);
        }
    }

    /**
     * mimeResponse must be set by parsing, addMimeResponse or setMimeResponse before writing,
     * because it is written unconditionally; each context is cast to IMarshallable to write
     * itself.
     */
    public void writeTo(Element element) throws IOException
    {
        ((IMarshallable) mimeResponse).writeTo(DomUtils.addChildElement(element, "resourceContext"));

        if (sessionContext != null)
        {
            ((IMarshallable) sessionContext).writeTo(DomUtils.addChildElement(element, "sessionContext"));
        }

        if (portletContext != null)
        {
            ((IMarshallable) portletContext).writeTo(DomUtils.addChildElement(element, "portletContext"));
        }
    }

    public IMimeResponse getMimeResponse()
    {
        return mimeResponse;
    }

    public IMimeResponse addMimeResponse()
    {
        mimeResponse = new MimeResponseImpl();
        return mimeResponse;
    }

    public void setMimeResponse(IMimeResponse mimeResponse)
    {
        this.mimeResponse = mimeResponse;
    }

    public IPortletContext getPortletContext()
    {
        return portletContext;
    }

    public IPortletContext addPortletContext()
    {
        portletContext = new PortletContextImpl();
        return portletContext;
    }

    public void setPortletContext(IPortletContext portletContext)
    {
        this.portletContext = portletContext;
    }

    public ISessionContext getSessionContext()
    {
        return sessionContext;
    }

    public ISessionContext addSessionContext()
    {
        sessionContext = new SessionContextImpl();
        return sessionContext;
    }

    public void setSessionContext(ISessionContext sessionContext)
    {
        this.sessionContext = sessionContext;
    }
}
