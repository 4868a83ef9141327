package com.bea.netuix.servlets.controls.html;

import com.bea.netuix.nf.UIControlData;

/**
 * A script of the page head.
 */
public class Script extends UIControlData
{
    private static final long serialVersionUID = 1L;

    private String src;
    private String type;

    public String getSrc() { return src; }
    public void setSrc(String src) { this.src = src; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
