package com.bea.netuix.servlets.controls;

import com.bea.netuix.nf.state.ControlStateReader;

import java.io.Serializable;

/**
 * Something a user may be entitled to do with a control, known by its name (a window mode or
 * window state, for example). Capabilities with the same name are equal.
 */
public class Capability implements Serializable, Cloneable
{
    private static final long serialVersionUID = 1L;

    private String name;

    public Capability(String name)
    {
        this.name = name;
    }

    /**
     * For subclasses that read their name (and more) from saved state.
     */
    protected Capability(ControlStateReader reader)
    {
    }

    public String getName()
    {
        return name;
    }

    protected void setName(String name)
    {
        this.name = name;
    }

    public boolean equals(Object o)
    {
        return o instanceof Capability && name != null && name.equals(((Capability) o).name);
    }

    public int hashCode()
    {
        return name == null ? 0 : name.hashCode();
    }

    public Object clone()
    {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String toString()
    {
        return "Capability: " + name;
    }
}
