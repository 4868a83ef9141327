package com.bea.netuix.servlets.jsp;

import javax.servlet.http.HttpServletRequest;

/**
 * Tells a skeleton JSP, included once to begin its control and once to end it, which of the two
 * it is writing.
 */
public class RenderPhase
{
    private static final String KEY = RenderPhase.class.getName();

    private boolean beginRenderPhase = true;

    public static RenderPhase getRenderPhase(HttpServletRequest request)
    {
        RenderPhase phase = (RenderPhase) request.getAttribute(KEY);
        if (phase == null) {
            phase = new RenderPhase();
            request.setAttribute(KEY, phase);
        }
        return phase;
    }

    public boolean isBeginRenderPhase()
    {
        return beginRenderPhase;
    }

    public void setBeginRenderPhase(boolean beginRenderPhase)
    {
        this.beginRenderPhase = beginRenderPhase;
    }
}
