/*
 * Writes nothing for the control itself: beginRender returns true so its children still render,
 * and endRender does nothing.
 */
package com.bea.netuix.servlets.controls.application.laf;

import com.bea.netuix.nf.Renderer;
import com.bea.netuix.nf.UIControl;

import java.io.Serializable;
import java.io.Writer;

/**
 * Renders nothing of a control but its children.
 */
public class NullControlRenderer implements Renderer, Serializable
{
    private static final long serialVersionUID = 1L;

    public boolean beginRender(UIControl control, Writer out)
    {
        return true;
    }

    public void endRender(UIControl control, Writer out)
    {
    }
}
