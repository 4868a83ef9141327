package com.bea.p13n.servlets;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Keeps the HTTP request that the current thread serves, so that code without a request parameter
 * can reach it. As a filter (web.xml) it holds each request for the time it runs.
 */
public class RequestManager implements Filter {
    private static final ThreadLocal<HttpServletRequest> CURRENT = new ThreadLocal<HttpServletRequest>();

    /** The request the current thread serves, or null outside a request. */
    public static HttpServletRequest get() {
        return CURRENT.get();
    }

    /** Sets the current thread's request (null clears it). */
    public static void set(HttpServletRequest request) {
        if (request == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(request);
        }
    }

    public void init(FilterConfig config) {
    }

    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest previous = CURRENT.get();
        set(req instanceof HttpServletRequest ? (HttpServletRequest) req : null);
        try {
            chain.doFilter(req, resp);
        } finally {
            set(previous);
        }
    }

    public void destroy() {
    }
}
