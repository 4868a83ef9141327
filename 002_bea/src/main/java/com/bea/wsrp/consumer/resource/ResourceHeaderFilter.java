package com.bea.wsrp.consumer.resource;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Decides which headers of the browser's request the resource proxy sends on to the producer.
 */
public interface ResourceHeaderFilter {
    ResourceHeaders getPassThroughHeaders(HttpServletRequest request, ServletContext servletContext, String targetUrl);
}
