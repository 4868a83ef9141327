package com.bea.netuix.servlets.controls.portlet.events;

import com.bea.netuix.nf.UIControlData;

/**
 * What an event handler does: fire an event of a name ("name") from its portlet.
 */
public class FireEvent extends UIControlData
{
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * The action bound to one portlet of one request.
     */
    public FireEventDecorator createDecorator()
    {
        return new FireEventDecorator(this);
    }
}
