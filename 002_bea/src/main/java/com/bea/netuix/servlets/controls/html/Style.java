package com.bea.netuix.servlets.controls.html;

import com.bea.netuix.nf.UIControlData;

/**
 * A style sheet of the page head.
 */
public class Style extends UIControlData
{
    private static final long serialVersionUID = 1L;

    private String href;
    private String type;

    public String getHref() { return href; }
    public void setHref(String href) { this.href = href; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
