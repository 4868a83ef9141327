package com.bea.wsrp.consumer.resource;

import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Sends on the headers that describe what the browser takes and has (content negotiation,
 * conditional requests, the user agent, the type of a posted body); not the browser's cookies
 * of this server, nor the headers of its connection.
 */
public class DefaultResourceHeaderFilter implements ResourceHeaderFilter {
    private static final String[] PASSED = {"Accept", "Accept-Charset", "Accept-Language", "User-Agent",
        "If-Modified-Since", "If-None-Match", "Cache-Control", "Pragma", "Content-Type", "Referer"};

    public ResourceHeaders getPassThroughHeaders(HttpServletRequest request, ServletContext servletContext,
                                                 String targetUrl) {
        ResourceHeaders headers = new ResourceHeaders();
        for (String name : PASSED) {
            Enumeration<?> values = request.getHeaders(name);
            while (values != null && values.hasMoreElements()) {
                headers.addHeader(name, (String) values.nextElement());
            }
        }
        return headers;
    }
}
