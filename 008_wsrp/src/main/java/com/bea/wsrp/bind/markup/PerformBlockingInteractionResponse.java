/*
 * Represents the result of a blocking interaction: either an update response or a redirect URL,
 * plus events and a serializable interaction state carried as extensions. The element constructor
 * reads a 'redirectURL' child first and looks for 'updateResponse' only when there is none. It
 * then attaches any 'Event' extension elements to the update response and extracts the custom
 * interaction state. addUpdateResponse and setRedirectUrl keep the two outcomes exclusive, and
 * addEvent and getEvents rely on an update response already existing. writeTo emits the chosen
 * outcome, then the v1 event extensions and the state extension.
 */
package com.bea.wsrp.bind.markup;

import com.bea.p13n.util.debug.Debug;
import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.bind.IResponse;
import com.bea.wsrp.consumer.i18n.ConsumerLogger;
import com.bea.wsrp.ext.holders.MarkupResponseState;
import com.bea.wsrp.model.markup.IEvent;
import com.bea.wsrp.model.markup.IUpdateResponse;
import com.bea.wsrp.util.DomUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.w3c.dom.Element;

public class PerformBlockingInteractionResponse implements IMarshallable, IResponse
{

    private static final Debug DEBUG = Debug.getInstance(PerformBlockingInteractionResponse.class);

    /**
     * Through the public mutators, at most one of this field and redirectURL is set.
     */
    protected IUpdateResponse updateResponse;
    private String redirectURL;
    /**
     * Provider state carried as a custom-data extension; null when absent or when its class could
     * not be loaded during parsing.
     */
    private Serializable interactionResponseState;

    public PerformBlockingInteractionResponse()
    {
    }

    public PerformBlockingInteractionResponse(Element element) throws IOException
    {
        // A redirect takes precedence: if 'redirectURL' is present, any 'updateResponse' child is
        // not read.
        Element redirectEl = DomUtils.getChildElement(element, "redirectURL");
        if (redirectEl != null)
        {
            redirectURL = DomUtils.getTextContent(redirectEl);
        }
        else
        {
            Element updateEl = DomUtils.getChildElement(element, "updateResponse");
            if (updateEl != null)
            {
                updateResponse = new UpdateResponseImpl(updateEl);
            }
        }

        // parse event extensions
        java.util.List<Element> extensions = DomUtils.findAllExtensionsElements(element);
        // Events arrive as extension elements in the bea ext namespace and are attached to the
        // update response parsed above.
        List<Element> elements = DomUtils.filterExtensionElements(extensions, "Event", "urn:bea:wsrp:ext:v1:types");
        for (Element e : elements)
        {
            updateResponse.addEvent(e);
        }

        // parse interaction state extension
        try
        {
            // A ClassNotFoundException while deserializing is logged and leaves the state null
            // instead of failing the whole parse.
            interactionResponseState = DomUtils.extractCustomData(element, "InteractionResponseState", "XmlInteractionResponseState");
        }
        catch (ClassNotFoundException cnfe)
        {
            DEBUG.out(cnfe);
            ConsumerLogger.unableToDeserializeState1(MarkupResponseState.KEY, cnfe.getMessage());
        }
    }

    /**
     * Throws IllegalStateException if an update response or a redirect URL is already set, so it
     * succeeds at most once per instance.
     */
    public IUpdateResponse addUpdateResponse()
    {
        if (updateResponse != null || redirectURL != null)
        {
            throw new IllegalStateException("UpdateResponse already added");
        }
        updateResponse = new UpdateResponseImpl();
        return updateResponse;
    }

    public IUpdateResponse getUpdateResponse()
    {
        return updateResponse;
    }

    public void setRedirectUrl(String redirectUrl)
    {
        // Choosing a redirect discards any update response.
        this.redirectURL = redirectUrl;
        updateResponse = null;
    }

    public String getRedirectUrl()
    {
        return redirectURL;
    }

    public Serializable getInteractionResponseState()
    {
        return interactionResponseState;
    }

    public void setInteractionResponseState(Serializable interactionResponseState)
    {
        this.interactionResponseState = interactionResponseState;
    }

    public IEvent addEvent()
    {
        // the addUpdateResponse must have been called, otherwise we're in trouble
        assert updateResponse != null;
        return updateResponse.addEvent();
    }

    public List<IEvent> getEvents()
    {
        assert updateResponse != null;
        return updateResponse.getEvents();
    }

    // this method computes if the BIR is a noop or not
    public boolean canReturnMarkup()
    {
        // Requires an update response with no events and no interaction state; a redirect-only
        // response therefore yields false.
        return updateResponse != null && getEvents().isEmpty() && interactionResponseState == null;
    }

    public void writeTo(Element element) throws IOException
    {
        // for v1, events are written as extension elements
        boolean isV1 = DomUtils.isV1(element);
        if (updateResponse != null)
        {
            Element updateEl = DomUtils.addChildElement(element, "updateResponse");
            ((IMarshallable) updateResponse).writeTo(updateEl);

            if (isV1)
            {
                java.util.List<IEvent> events = getEvents();
                for (IEvent event : events)
                {
                    // A separate extensions element is added for each event rather than one shared
                    // element.
                    Element extensions = DomUtils.addExtensionsElement(element);
                    Element eventEl = DomUtils.addChildElement(extensions, "Event", "urn:bea:wsrp:ext:v1:types");
                    ((IMarshallable) event).writeTo(eventEl);
                }
            }
        }
        else if (redirectURL != null)
        {
            Element redirectEl = DomUtils.addChildElement(element, "redirectURL");
            DomUtils.addTextNode(redirectEl, redirectURL);
        }

        // The state extension is written whichever outcome was chosen, including when neither is
        // set.
        if (interactionResponseState != null)
        {
            DomUtils.addCustomData(element, interactionResponseState, "InteractionResponseState",
                           "XmlInteractionResponseState", "urn:bea:wsrp:ext:v1:types");
        }
    }
}
