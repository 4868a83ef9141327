package com.bea.netuix.nf;

import javax.servlet.http.HttpServletResponse;

/**
 * The response the lifecycle writes to: it wraps the container's response, which
 * {@link #getResponse()} gives back.
 */
public class HttpServletResponseWrapper extends javax.servlet.http.HttpServletResponseWrapper
{
    public HttpServletResponseWrapper(HttpServletResponse response)
    {
        super(response);
    }
}
