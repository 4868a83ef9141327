/*
 * Extends the markup request with interaction parameters. Both reading and writing let the
 * superclass handle its part of root first, so the interactionParams child is written after the
 * markup request's children.
 */
package com.bea.wsrp.bind.markup;

import com.bea.wsrp.model.markup.IInteractionParams;
import com.bea.wsrp.util.DomUtils;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 * A blocking interaction request: a markup request with the interaction parameters.
 */
public class PerformBlockingInteractionRequest extends GetMarkupRequest {
    /**
     * Final and set by both constructors, so getInteractionParams never returns null and writeTo
     * always writes an interactionParams child.
     */
    private final InteractionParamsImpl interactionParams;

    public PerformBlockingInteractionRequest() {
        interactionParams = new InteractionParamsImpl();
    }

    public PerformBlockingInteractionRequest(Element root) throws IOException {
        super(root);
        interactionParams = new InteractionParamsImpl(DomUtils.getChildElement(root, "interactionParams"));
    }

    public IInteractionParams getInteractionParams() {
        return interactionParams;
    }

    public void writeTo(Element root) throws IOException {
        super.writeTo(root);
        interactionParams.writeTo(DomUtils.addChildElement(root, "interactionParams"));
    }
}
