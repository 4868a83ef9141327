package com.bea.p13n.entitlements.management.internal;

import com.bea.p13n.entitlements.service.P13nContextHandler;

/** The caller of a policy store operation: the context it gave. */
public class CallerContext {
    private final P13nContextHandler contextHandler;

    public CallerContext(P13nContextHandler contextHandler) {
        this.contextHandler = contextHandler;
    }

    @Override
    public String toString() {
        return "CallerContext[" + contextHandler + "]";
    }
}
