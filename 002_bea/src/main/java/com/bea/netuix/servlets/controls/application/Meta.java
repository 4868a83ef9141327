package com.bea.netuix.servlets.controls.application;

import com.bea.netuix.nf.UIControlData;

/**
 * A meta tag of a window: a name and its contents (several contents joined by the separator).
 */
public class Meta extends UIControlData
{
    private static final long serialVersionUID = 1L;

    private String name;
    private String contents;
    private String separator = ",";

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getContents()
    {
        return contents;
    }

    public void setContent(String content)
    {
        this.contents = content;
    }

    public String getSeparator()
    {
        return separator;
    }

    public void setSeparator(String separator)
    {
        this.separator = separator;
    }
}
