package com.bea.p13n.delegation.common;

import com.bea.p13n.entitlements.service.P13nContextHandler;

/** The context of a caller acting as a delegated administrator: its questions use delegated roles. */
public class DelegationAdminContextHandler extends P13nContextHandler {
    public DelegationAdminContextHandler(String[] names, Object[] values) {
        super(names, values);
    }
}
