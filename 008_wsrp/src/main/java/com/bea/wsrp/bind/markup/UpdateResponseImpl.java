/*
 * Extends the markup response with the results of an interaction: a new portlet context,
 * navigational state, a new window state and mode, and a list of events. The element constructor
 * lets GetMarkupResponse read the shared parts, then reads each optional child. Because v1 keeps
 * navigational state directly in this element, the whole element goes to NavigationalContextImpl,
 * while v2 wraps the state in 'navigationalContext'. writeTo emits the session, portlet and markup
 * contexts, the navigational state, then the window state and mode, and creates a nillable
 * navigational context for v1 when none is set. Events are only collected here;
 * PerformBlockingInteractionResponse writes them as v1 extensions.
 */
package com.bea.wsrp.bind.markup;

import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.bind.IPortletContextHolder;
import com.bea.wsrp.bind.PortletContextImpl;
import com.bea.wsrp.model.IPortletContext;
import com.bea.wsrp.model.markup.IEvent;
import com.bea.wsrp.model.markup.INavigationalContext;
import com.bea.wsrp.model.markup.IUpdateResponse;
import com.bea.wsrp.util.DomUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class UpdateResponseImpl extends GetMarkupResponse implements IUpdateResponse,
        IPortletContextHolder
{
    private IPortletContext portletContext;
    private INavigationalContext navigationalContext;
    private String newWindowState;
    private String newMode;
    /**
     * Filled by addEvent or, during parsing, by PerformBlockingInteractionResponse passing in
     * extension elements.
     */
    private List<IEvent> events = new ArrayList<IEvent>(1);

    UpdateResponseImpl()
    {
    }

    UpdateResponseImpl(Element element) throws IOException
    {
        super(element);
        Element ctx = DomUtils.getChildElement(element, "portletContext");
        if (ctx != null)
        {
            portletContext = new PortletContextImpl(ctx);
        }
        // Under v1 a navigational context is always built, even without a 'navigationalState'
        // child; its opaque value then stays null.
        if (DomUtils.isV1(element))
        {
            navigationalContext = new NavigationalContextImpl(element);
        }
        else
        {
            ctx = DomUtils.getChildElement(element, "navigationalContext");
            if (ctx != null)
            {
                navigationalContext = new NavigationalContextImpl(ctx);
            }
        }
        ctx = DomUtils.getChildElement(element, "newWindowState");
        if (ctx != null)
        {
            newWindowState = DomUtils.getTextContent(ctx);
        }
        ctx = DomUtils.getChildElement(element, "newMode");
        if (ctx != null)
        {
            newMode = DomUtils.getTextContent(ctx);
        }
    }

    public IPortletContext getPortletContext()
    {
        return portletContext;
    }

    /**
     * Throws IllegalStateException when a portlet context already exists; setPortletContext
     * replaces one without this check.
     */
    public IPortletContext addPortletContext()
    {
        if (portletContext != null)
        {
            throw new IllegalStateException("PortletContext already added");
        }
        portletContext = new PortletContextImpl();
        return portletContext;
    }

    public void setPortletContext(IPortletContext portletContext)
    {
        this.portletContext = portletContext;
    }

    public INavigationalContext getNavigationalContext()
    {
        return navigationalContext;
    }

    public INavigationalContext addNavigationalContext()
    {
        // Asserts that none exists; the new context is nillable, so v1 writes a nil state when no
        // opaque value has been set.
        assert navigationalContext == null;
        navigationalContext = new NavigationalContextImpl(true);
        return navigationalContext;
    }

    public String getNewWindowState()
    {
        return newWindowState;
    }

    public void setNewWindowState(String newWindowState)
    {
        this.newWindowState = newWindowState;
    }

    public String getNewMode()
    {
        return newMode;
    }

    public void setNewMode(String newMode)
    {
        this.newMode = newMode;
    }

    public IEvent addEvent()
    {
        IEvent event = new EventImpl();
        events.add(event);
        return event;
    }

    /**
     * Parses an event from an extension element, appends it and returns it.
     */
    public IEvent addEvent(Element element) throws IOException
    {
        IEvent event = new EventImpl(element);
        events.add(event);
        return event;
    }

    public List<IEvent> getEvents()
    {
        return events;
    }

    public void writeTo(Element element) throws IOException
    {
        // The session and markup contexts come from GetMarkupResponse.
        if (getSessionContext() != null)
        {
            Element ctxEl = DomUtils.addChildElement(element, "sessionContext");
            ((IMarshallable) getSessionContext()).writeTo(ctxEl);
        }
        if (portletContext != null)
        {
            Element ctxEl = DomUtils.addChildElement(element, "portletContext");
            ((IMarshallable) portletContext).writeTo(ctxEl);
        }
        if (getMarkupContext() != null)
        {
            Element markupElem = DomUtils.addChildElement(element, "markupContext");
            ((IMarshallable) getMarkupContext()).writeTo(markupElem);
        }
        // This also leaves the newly added context attached to this object after writing.
        if (DomUtils.isV1(element) && getNavigationalContext() == null)
        {
            // v1 always writes a navigational state, nil when none was set
            addNavigationalContext();
        }
        if (navigationalContext != null)
        {
            Element navElem = element;
            if (!DomUtils.isV1(element))
            {
                // v2 uses a wrapping 'navigationalContext' element
                navElem = DomUtils.addChildElement(element, "navigationalContext");
            }
            ((IMarshallable) navigationalContext).writeTo(navElem);
        }
        if (newWindowState != null)
        {
            Element ctxEl = DomUtils.addChildElement(element, "newWindowState");
            DomUtils.addTextNode(ctxEl, newWindowState);
        }
        if (newMode != null)
        {
            Element ctxEl = DomUtils.addChildElement(element, "newMode");
            DomUtils.addTextNode(ctxEl, newMode);
        }
    }
}
