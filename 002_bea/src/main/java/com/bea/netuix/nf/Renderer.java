package com.bea.netuix.nf;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes a control's markup in the render stage, on behalf of the control.
 */
public interface Renderer
{
    /**
     * Writes the start of the control; returns true if its children are to be rendered.
     */
    boolean beginRender(UIControl control, Writer out) throws IOException, UIControlException;

    void endRender(UIControl control, Writer out) throws IOException, UIControlException;
}
