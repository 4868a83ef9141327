package com.bea.wsrp.model.markup;

/**
 * Markup returned by the producer, with a preferred title and where the markup is carried.
 */
public interface IMarkupContext extends IMimeResponse {

    /** Markup in the message itself, streamed, or in an attachment. */
    enum MarkupRef {
        inline, stream, attachment
    }

    String getPreferredTitle();

    void setPreferredTitle(String preferredTitle);

    MarkupRef getMarkupRef();

    void setMarkupRef(MarkupRef markupRef);
}
