package com.bea.wsrp.model.markup;

import java.io.Serializable;

/**
 * The parameters of a markup request, with the consumer's custom request state.
 */
public interface IMarkupParams extends IMimeRequest {

    Serializable getMarkupRequestState();

    void setMarkupRequestState(Serializable state);
}
