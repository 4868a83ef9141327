package com.bea.netuix.util;

import javax.servlet.ServletException;

/**
 * Rethrows a failure as a ServletException (as it is, if it is one).
 */
public class ThrowServletException
{
    public static void throwServletException(Throwable t) throws ServletException
    {
        if (t instanceof ServletException)
            throw (ServletException) t;
        throw new ServletException(t.getMessage(), t);
    }
}
