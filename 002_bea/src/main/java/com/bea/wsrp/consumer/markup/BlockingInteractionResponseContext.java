/*
 * Reads the producer's answer to performBlockingInteraction from the body element of the SOAP
 * message. The redirect URL, interaction response state and update response are read once in the
 * constructor; when an update is present, its markup and session contexts are handed to
 * GetMarkupResponseContext, and the getters unpack the rest of the update, giving null, or an
 * empty list, when there is none. The second constructor makes an answer holding none of these.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.netuix.events.Event;
import com.bea.netuix.events.internal.CustomEventImpl;
import com.bea.wsrp.bind.markup.PerformBlockingInteractionResponse;
import com.bea.wsrp.model.IPortletContext;
import com.bea.wsrp.model.markup.IEvent;
import com.bea.wsrp.model.markup.IUpdateResponse;
import com.bea.wsrp.transport.soap.Message;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * The producer's answer to performBlockingInteraction: a redirect, or the update of the portlet
 * (session, portlet context, navigational state, new mode and window state, events, and markup if
 * the producer sent it).
 */
public class BlockingInteractionResponseContext extends GetMarkupResponseContext {
    private String redirectURL;
    private IUpdateResponse updateResponse;
    private Serializable interactionResponseState;

    public BlockingInteractionResponseContext(Message message, BlockingInteractionRequestContext requestContext,
                                              HttpServletResponse httpServletResponse) throws IOException {
        super(requestContext, httpServletResponse);
        PerformBlockingInteractionResponse response = new PerformBlockingInteractionResponse(message.getBodyElement());
        // The namespace of the answer's body element is handed to the superclass along with the
        // markup.
        setNamespaceUri(message.getBodyElement().getNamespaceURI());
        redirectURL = response.getRedirectUrl();
        interactionResponseState = response.getInteractionResponseState();
        updateResponse = response.getUpdateResponse();
        // In WSRP a blocking interaction answers with either a redirect URL or an update, so
        // markup and session are set only when the update is there.
        if (updateResponse != null) {
            setMarkupContext(updateResponse.getMarkupContext());
            setSessionContext(updateResponse.getSessionContext());
        }
    }

    /** An answer that changes nothing. */
    public BlockingInteractionResponseContext(BlockingInteractionRequestContext requestContext,
                                              HttpServletResponse httpServletResponse) {
        super(requestContext, httpServletResponse);
    }

    public String getRedirectURL() {
        return redirectURL;
    }

    public Serializable getInteractionResponseState() {
        return interactionResponseState;
    }

    public IPortletContext getPortletContext() {
        return updateResponse == null ? null : updateResponse.getPortletContext();
    }

    public String getNavigationalState() {
        // Null when there is no update or the update has no navigational context; otherwise its
        // opaque value, the same form BaseRequestContext.setNavigationalState sends back.
        return updateResponse == null || updateResponse.getNavigationalContext() == null ? null
                : updateResponse.getNavigationalContext().getOpaqueValue();
    }

    public String getNewMode() {
        return updateResponse == null ? null : updateResponse.getNewMode();
    }

    public String getNewWindowState() {
        return updateResponse == null ? null : updateResponse.getNewWindowState();
    }

    /** The portlet's events, as portal events of their name and payload. */
    public List<Event> getEvents() {
        // A new list on each call, empty when there is no update; each portal event keeps only the
        // name and payload of the producer's event.
        List<Event> events = new ArrayList<Event>();
        if (updateResponse != null) {
            for (IEvent event : updateResponse.getEvents()) {
                CustomEventImpl custom = new CustomEventImpl();
                custom.setName(event.getName());
                custom.setPayload(event.getPayload());
                events.add(custom);
            }
        }
        return events;
    }
}
