package com.bea.netuix.servlets.controls.html;

import com.bea.netuix.nf.UIControlData;

/**
 * A meta tag of the page head.
 */
public class Meta extends UIControlData
{
    private static final long serialVersionUID = 1L;

    private String name;
    private String content;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
