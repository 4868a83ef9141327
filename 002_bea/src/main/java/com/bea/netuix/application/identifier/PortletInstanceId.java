package com.bea.netuix.application.identifier;

import java.io.Serializable;

/**
 * The number that identifies a portlet instance of a customized portal; its text is the number.
 */
public class PortletInstanceId implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final int id;

    public PortletInstanceId(int id)
    {
        this.id = id;
    }

    public boolean equals(Object o)
    {
        return o instanceof PortletInstanceId && ((PortletInstanceId) o).id == id;
    }

    public int hashCode()
    {
        return id;
    }

    public String toString()
    {
        return String.valueOf(id);
    }
}
