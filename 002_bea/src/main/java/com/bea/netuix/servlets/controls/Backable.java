package com.bea.netuix.servlets.controls;

import com.bea.netuix.nf.UIControl;

import javax.servlet.http.HttpServletRequest;

/**
 * A control whose backing context the code behind it (a backing file, a JSP) can use while the
 * control runs.
 */
public interface Backable
{
    /**
     * A new backing context of the control.
     */
    BackingContext getBackingContext();

    /**
     * The control's backing context, made once.
     */
    BackingContext getCachedBackingContext();

    /**
     * Puts and removes the backing context of a control in its request.
     */
    public static class Impl
    {
        /**
         * Sets the control's backing context in the request, for the code that initializes with
         * the control.
         */
        public static void initializeBackingFile(Backable control)
        {
            HttpServletRequest request = getRequest(control);
            if (request != null)
                ControlContext.setContextInRequest(control.getCachedBackingContext(), request);
        }

        public static void removeContextFromRequest(Backable control)
        {
            HttpServletRequest request = getRequest(control);
            if (request != null)
                ControlContext.removeContextFromRequest(control.getCachedBackingContext(), request);
        }

        private static HttpServletRequest getRequest(Backable control)
        {
            if (control instanceof UIControl && ((UIControl) control).getContext() != null)
                return ((UIControl) control).getContext().getServletRequest();
            return null;
        }
    }
}
