package com.bea.netuix.servlets.controls;

import com.bea.netuix.nf.UIControl;

import javax.servlet.http.HttpServletRequest;

/**
 * What a control's backing file sees of the control, and may change, while the control runs.
 */
public class BackingContext extends ControlContext
{
    protected static final String CLASS_NAME = BackingContext.class.getName();

    protected BackingContext()
    {
    }

    public BackingContext(UIControl control)
    {
        super(control);
    }

    /**
     * The backing context of the control running now, or null.
     */
    public static BackingContext getBackingContext(HttpServletRequest request)
    {
        return (BackingContext) getContextFromRequest(CLASS_NAME, request);
    }
}
