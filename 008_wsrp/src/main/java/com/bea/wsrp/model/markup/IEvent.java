package com.bea.wsrp.model.markup;

/**
 * An event a portlet raised during an interaction.
 */
public interface IEvent {

    String getName();

    void setName(String name);

    String getPayload();

    void setPayload(String payload);
}
