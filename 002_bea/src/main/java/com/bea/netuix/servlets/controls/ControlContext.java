package com.bea.netuix.servlets.controls;

import com.bea.netuix.nf.UIControl;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.servlet.http.HttpServletRequest;

/**
 * What the JSPs and backing files of a control see of it while it runs. A context set in the
 * request can be looked up under the name of its class or of any of its superclasses; contexts of
 * nested controls stack, so removing the inner one brings back the outer one.
 */
public abstract class ControlContext
{
    private UIControl control;

    protected ControlContext()
    {
    }

    protected ControlContext(UIControl control)
    {
        this.control = control;
    }

    public UIControl getControl()
    {
        return control;
    }

    /**
     * A further name the context is set under in the request.
     */
    protected String getContextKey()
    {
        return getClass().getName();
    }

    /**
     * The innermost context set in the request under the class name, or null.
     */
    public static ControlContext getContextFromRequest(String className, HttpServletRequest request)
    {
        Deque<ControlContext> stack = getStack(className, request, false);
        return stack == null ? null : stack.peek();
    }

    public static void setContextInRequest(ControlContext context, HttpServletRequest request)
    {
        if (context == null)
            return;
        for (String key : keys(context))
            getStack(key, request, true).push(context);
    }

    private static java.util.Set<String> keys(ControlContext context)
    {
        java.util.Set<String> keys = new java.util.LinkedHashSet<String>();
        for (Class<?> c = context.getClass(); c != ControlContext.class && c != null; c = c.getSuperclass())
            keys.add(c.getName());
        keys.add(context.getContextKey());
        return keys;
    }

    public static void removeContextFromRequest(ControlContext context, HttpServletRequest request)
    {
        if (context == null)
            return;
        for (String key : keys(context)) {
            Deque<ControlContext> stack = getStack(key, request, false);
            if (stack != null)
                stack.remove(context);
        }
    }

    @SuppressWarnings("unchecked")
    private static Deque<ControlContext> getStack(String className, HttpServletRequest request, boolean create)
    {
        String key = ControlContext.class.getName() + ":" + className;
        Deque<ControlContext> stack = (Deque<ControlContext>) request.getAttribute(key);
        if (stack == null && create) {
            stack = new ArrayDeque<ControlContext>(2);
            request.setAttribute(key, stack);
        }
        return stack;
    }
}
