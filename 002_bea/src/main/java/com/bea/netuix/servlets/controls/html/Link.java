package com.bea.netuix.servlets.controls.html;

import com.bea.netuix.nf.UIControlData;

/**
 * A link tag of the page head. Only the application context's deprecated methods
 * take one, and they ignore it.
 */
public class Link extends UIControlData
{
    private static final long serialVersionUID = 1L;
}
