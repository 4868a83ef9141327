package com.bea.netuix.nf;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Cache of the rendered content of controls, keyed by the control's unique key.
 */
public interface IRenderCache
{
    void setup(HttpServletRequest request, HttpServletResponse response, ServletContext servletContext);

    Object getCachedContent(UIControl control);

    /**
     * @param expire seconds the content stays valid; 0 or less keeps it until flushed
     */
    void setCachedContent(UIControl control, Object value, int expire, int minTimeout);

    void flush(UIControl control);

    void checkNewUser();

    void release();
}
