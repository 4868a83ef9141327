package com.bea.wsrp.consumer.resource;

/**
 * Decides which URLs the resource proxy may fetch.
 */
public interface ResourceConnectionFilter {
    boolean allowedURL(String url);
}
