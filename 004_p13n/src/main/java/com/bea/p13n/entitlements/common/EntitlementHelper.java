package com.bea.p13n.entitlements.common;

import javax.servlet.http.HttpServletRequest;

import com.bea.p13n.entitlements.service.P13nContextHandler;

/** Makes entitlement requests and the context handlers that carry them. */
public final class EntitlementHelper {
    /** The name a context handler gives its entitlement request under. */
    public static final String ENTITLEMENT_REQUEST = "com.bea.p13n.entitlements.rules.ExpressionPredicate.EntitlementRequest";

    private EntitlementHelper() {
    }

    public static EntitlementRequest createEntitlementRequest(HttpServletRequest request) throws EntitlementsException {
        return new EntitlementRequest(request);
    }

    public static P13nContextHandler createP13nContextHandler(EntitlementRequest request) {
        return new P13nContextHandler(new String[] {ENTITLEMENT_REQUEST}, new Object[] {request});
    }

    /** Sets a context attribute of the request in a scope. */
    public static void setContextAttribute(EntitlementRequest request, int scope, String name, Object value) {
        request.setAttribute(scope, name, value);
    }
}
