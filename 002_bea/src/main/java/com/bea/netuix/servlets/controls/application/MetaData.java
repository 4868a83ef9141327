package com.bea.netuix.servlets.controls.application;

/**
 * The name and contents of a window's meta tag, for its skeleton.
 */
public class MetaData
{
    private final String name;
    private final String contents;

    public MetaData(String name, String contents)
    {
        this.name = name;
        this.contents = contents;
    }

    public String getName()
    {
        return name;
    }

    public String getContents()
    {
        return contents;
    }
}
