package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.bind.markup.PerformBlockingInteractionRequest;
import com.bea.wsrp.model.markup.IInteractionParams;
import com.bea.wsrp.model.markup.PortletStateChange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A performBlockingInteraction call of a proxy portlet. The portal request's parameters, but the
 * reserved ones (the framework's and the protocol's), are the interaction's form parameters;
 * an upload is streamed to the producer or read into upload contexts.
 */
public class BlockingInteractionRequestContext extends GetMarkupRequestContext {
    private static final String UPLOADED_DATA = BlockingInteractionRequestContext.class.getName() + ".uploadedData";

    private boolean streamUploadOn;
    private boolean readUploadOn;

    public BlockingInteractionRequestContext(HttpServletRequest request, HttpServletResponse response,
                                             ServletContext servletContext, Set<String> reservedParams) {
        super(request, response, servletContext, new PerformBlockingInteractionRequest());
        IInteractionParams params = getInteractionParams();
        for (Enumeration<?> names = request.getParameterNames(); names.hasMoreElements(); ) {
            String name = (String) names.nextElement();
            if (!reservedParams.contains(name)) {
                params.addFormParameter(name, request.getParameterValues(name));
            }
        }
    }

    public PerformBlockingInteractionRequest getRequestObj() {
        return (PerformBlockingInteractionRequest) super.getRequestObj();
    }

    private IInteractionParams getInteractionParams() {
        return getRequestObj().getInteractionParams();
    }

    public void setPortletStateChange(PortletStateChange portletStateChange) {
        getInteractionParams().setPortletStateChange(portletStateChange);
    }

    public void setInteractionState(String interactionState) {
        getInteractionParams().setInteractionState(interactionState);
    }

    /** The consumer's custom state for the producer, if the state is serializable. */
    public void setInteractionRequestState(Object state) {
        if (state instanceof Serializable) {
            getInteractionParams().setInteractionRequestState((Serializable) state);
        }
    }

    public void addFormParameter(String name, String value) {
        getInteractionParams().addFormParameter(name, value);
    }

    public boolean isStreamUploadOn() {
        return streamUploadOn;
    }

    public void setStreamUploadOn(boolean streamUploadOn) {
        this.streamUploadOn = streamUploadOn;
    }

    public boolean isReadUploadOn() {
        return readUploadOn;
    }

    public void setReadUploadOn(boolean readUploadOn) {
        this.readUploadOn = readUploadOn;
    }

    /** Whether the request's body has been read already (by {@link #getUploadedData}). */
    public boolean isUploadedDataAccessed() {
        return getHttpServletRequest().getAttribute(UPLOADED_DATA) != null;
    }

    /** The request's body, read once and kept with the request, so that it can be read again. */
    public InputStream getUploadedData() throws IOException {
        byte[] data = (byte[]) getHttpServletRequest().getAttribute(UPLOADED_DATA);
        if (data == null) {
            data = getHttpServletRequest().getInputStream().readAllBytes();
            getHttpServletRequest().setAttribute(UPLOADED_DATA, data);
        }
        return new ByteArrayInputStream(data);
    }
}
