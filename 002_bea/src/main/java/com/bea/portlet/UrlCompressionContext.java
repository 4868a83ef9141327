package com.bea.portlet;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.servlet.ServletRequest;

/**
 * Whether URL compression is turned off for the URLs written now in a request. Contexts stack:
 * code that writes URLs that must not be compressed pushes one, and pops it when done.
 */
public class UrlCompressionContext
{
    private static final String KEY = UrlCompressionContext.class.getName();

    private boolean urlCompressionDisabled;

    public boolean isUrlCompressionDisabled()
    {
        return urlCompressionDisabled;
    }

    public void setUrlCompressionDisabled(boolean urlCompressionDisabled)
    {
        this.urlCompressionDisabled = urlCompressionDisabled;
    }

    /**
     * Starts a new context, as the innermost one of the request.
     */
    public static UrlCompressionContext push(ServletRequest request)
    {
        UrlCompressionContext context = new UrlCompressionContext();
        stack(request).push(context);
        return context;
    }

    public static UrlCompressionContext pop(ServletRequest request)
    {
        Deque<UrlCompressionContext> stack = stack(request);
        return stack.isEmpty() ? null : stack.pop();
    }

    public static boolean isUrlCompressionDisabled(ServletRequest request)
    {
        UrlCompressionContext context = stack(request).peek();
        return context != null && context.isUrlCompressionDisabled();
    }

    @SuppressWarnings("unchecked")
    private static Deque<UrlCompressionContext> stack(ServletRequest request)
    {
        Deque<UrlCompressionContext> stack = (Deque<UrlCompressionContext>) request.getAttribute(KEY);
        if (stack == null) {
            stack = new ArrayDeque<UrlCompressionContext>();
            request.setAttribute(KEY, stack);
        }
        return stack;
    }
}
