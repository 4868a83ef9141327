package com.bea.netuix.servlets.controls.html;

import com.bea.netuix.nf.UIControlData;

/**
 * A link tag of the page head.
 */
public class Link extends UIControlData
{
    private static final long serialVersionUID = 1L;

    private String href;
    private String rel;
    private String type;

    public String getHref() { return href; }
    public void setHref(String href) { this.href = href; }
    public String getRel() { return rel; }
    public void setRel(String rel) { this.rel = rel; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
