package com.bea.netuix.servlets.controls;

import com.bea.netuix.nf.UIContext;
import com.bea.netuix.nf.UIControl;
import com.bea.p13n.util.debug.Debug;

import javax.servlet.http.HttpServletRequest;

/**
 * What a control's skeleton JSP sees of the control while it renders.
 */
public class PresentationContext extends ControlContext
{
    protected static final String CLASS_NAME = PresentationContext.class.getName();
    protected static final Debug debug = Debug.getInstance(PresentationContext.class);

    protected PresentationContext()
    {
    }

    public PresentationContext(UIControl control)
    {
        super(control);
    }

    /**
     * The presentation context of the control rendering now, or null.
     */
    public static PresentationContext getPresentationContext(HttpServletRequest request)
    {
        return (PresentationContext) getContextFromRequest(CLASS_NAME, request);
    }

    public String getPresentationId()
    {
        return getControl().getUniqueId();
    }

    public boolean isVisible()
    {
        return getControl().isVisible();
    }

    /**
     * The presentation context of the first child of the control with the tag name, or null.
     */
    public PresentationContext getFirstChild(String tagName)
    {
        for (java.util.Iterator<UIControl> it = getControl().getChildren(); it.hasNext(); ) {
            UIControl child = it.next();
            if (child instanceof NetUIxControl && tagName.equals(((NetUIxControl) child).getTagName()))
                return ((NetUIxControl) child).getCachedPresentationContext();
        }
        return null;
    }

    /**
     * The control state saved in the request being rendered, encoded for a URL, or null if there
     * is no request being run.
     */
    public static String getControlState(HttpServletRequest request)
    {
        UIContext context = UIContext.getFromRequest(request);
        return context == null ? null : context.getEncodedControlState();
    }
}
