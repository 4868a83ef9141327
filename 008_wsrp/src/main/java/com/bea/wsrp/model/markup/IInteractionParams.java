/*
 * Model of an interaction's parameters: the state-change policy, and the interaction state, kept
 * as a string but also decodable into an IOpaqueState. It also holds multi-valued form parameters,
 * upload contexts and a Serializable request state.
 */
package com.bea.wsrp.model.markup;

import com.bea.wsrp.model.markup.state.IOpaqueState;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The parameters of an interaction: state change policy, interaction state, form parameters and
 * uploads.
 */
public interface IInteractionParams {

    PortletStateChange getPortletStateChange();

    void setPortletStateChange(PortletStateChange portletStateChange);

    String getInteractionState();

    void setInteractionState(String interactionState);

    /**
     * Decoding uses the encoding the caller names and can fail with IOException.
     */
    IOpaqueState getDecodedInteractionState(String encoding) throws IOException;

    /**
     * Form parameters are multi-valued: each name maps to an array of values, and both add forms
     * and the set form work on that map.
     */
    Map<String, String[]> getFormParameters();

    void addFormParameter(String name, String value);

    void addFormParameter(String name, String[] values);

    void setFormParameter(String name, String[] values);

    List<IUploadContext> getUploadContexts();

    IUploadContext addUploadContext();

    Serializable getInteractionRequestState();

    void setInteractionRequestState(Serializable interactionRequestState);
}
