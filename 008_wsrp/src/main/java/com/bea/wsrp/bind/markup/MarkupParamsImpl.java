/*
 * Adds an optional serializable markup request state to the MIME request parameters, carried as a
 * custom data extension named MarkupRequestState in the urn:bea:wsrp:ext:v1:types namespace and
 * written after all MimeRequestImpl fields.
 */
package com.bea.wsrp.bind.markup;

import com.bea.p13n.util.debug.Debug;
import com.bea.wsrp.model.markup.IMarkupParams;
import com.bea.wsrp.producer.i18n.ProducerLogger;
import com.bea.wsrp.util.DomUtils;

import java.io.IOException;
import java.io.Serializable;

import org.w3c.dom.Element;

class MarkupParamsImpl extends MimeRequestImpl implements IMarkupParams {
    private static final String ELEMENT_NAME = "markupParams";
    private static final Debug DEBUG = Debug.getInstance(MarkupParamsImpl.class);

    private Serializable markupRequestState;

    MarkupParamsImpl() {
    }

    MarkupParamsImpl(Element root) throws IOException {
        super(root);
        // A failure of any kind while extracting the state is logged and ignored, leaving
        // markupRequestState null rather than failing the whole parse.
        try {
            markupRequestState = DomUtils.extractCustomData(root, "MarkupRequestState", "XmlMarkupRequestState");
        } catch (Throwable t) {
            DEBUG.out(t);
            ProducerLogger.unableToDeserializeMarkupRequestState("", "", t);
        }
    }

    public Serializable getMarkupRequestState() {
        return markupRequestState;
    }

    public void setMarkupRequestState(Serializable state) {
        markupRequestState = state;
    }

    @Override
    public void writeTo(Element root) throws IOException {
        super.writeTo(root);

        if (markupRequestState != null) {
            DomUtils.addCustomData(root, markupRequestState, "MarkupRequestState", "XmlMarkupRequestState", "urn:bea:wsrp:ext:v1:types");
        }
    }

    /**
     * Returns markupParams, the element name for this request part.
     */
    public String getElementName() {
        return ELEMENT_NAME;
    }
}
