package com.bea.wsrp.model.markup;

/**
 * What the consumer tells the producer about the end user's client.
 */
public interface IClientData {

    String getUserAgent();

    void setUserAgent(String userAgent);

    String getRequestVerb();

    void setRequestVerb(String requestVerb);
}
