package com.bea.p13n.entitlements.common;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The servlet request an entitlement question is asked in, with context attributes (for example
 * the path and owner of a content node) by scope.
 */
public class EntitlementRequest {
    private final HttpServletRequest request;
    private final Map<Integer, Map<String, Object>> attributes = new HashMap<Integer, Map<String, Object>>();

    EntitlementRequest(HttpServletRequest request) {
        this.request = request;
    }

    void setAttribute(int scope, String name, Object value) {
        synchronized (attributes) {
            attributes.computeIfAbsent(scope, s -> new HashMap<String, Object>()).put(name, value);
        }
    }

    @Override
    public String toString() {
        return "EntitlementRequest[" + (request == null ? null : request.getRequestURI()) + ", " + attributes + "]";
    }
}
