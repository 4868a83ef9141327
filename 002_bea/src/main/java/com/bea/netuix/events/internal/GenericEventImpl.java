package com.bea.netuix.events.internal;

/**
 * A named event of the framework (e.g. a portlet's activation).
 */
public class GenericEventImpl extends PortletEventImpl
{
    private static final long serialVersionUID = 1L;

    public GenericEventImpl()
    {
        super(null);
    }
}
