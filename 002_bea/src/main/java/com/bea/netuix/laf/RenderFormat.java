package com.bea.netuix.laf;

/**
 * The markup a skeleton renders: HTML or XHTML.
 */
public class RenderFormat
{
    public enum Type
    {
        HTML,
        XHTML
    }

    private final Type type;

    public RenderFormat(Type type)
    {
        this.type = type;
    }

    public Type getType()
    {
        return type;
    }
}
