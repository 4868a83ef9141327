package com.bea.netuix.events.internal;

/**
 * Fired by a portlet that is shown in full in a request.
 */
public class RefreshEventImpl extends PortletEventImpl
{
    private static final long serialVersionUID = 1L;

    public static final String NAME = "refresh";

    public RefreshEventImpl()
    {
        super(NAME);
    }
}
