package com.bea.netuix.events.internal;

import java.io.Serializable;

/**
 * An event a portlet fires with a name of its own and a payload.
 */
public class CustomEventImpl extends PortletEventImpl
{
    private static final long serialVersionUID = 1L;

    private Serializable payload;

    public CustomEventImpl()
    {
        super(null);
    }

    public Serializable getPayload()
    {
        return payload;
    }

    public void setPayload(Serializable payload)
    {
        this.payload = payload;
    }
}
