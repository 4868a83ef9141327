package com.bea.p13n.entitlements.management.persistence;

import com.bea.p13n.entitlements.common.EntitlementRefException;
import com.bea.p13n.entitlements.service.P13nContextHandler;

/** A store of one text document per application, web application and resource id. */
public interface EntitlementRefClobPersistence {
    void create(String entAppName, String webAppName, String resourceId, String document, P13nContextHandler context)
            throws EntitlementRefException;

    void update(String entAppName, String webAppName, String resourceId, String document, P13nContextHandler context)
            throws EntitlementRefException;

    /** The document, or null if there is none. */
    String get(String entAppName, String webAppName, String resourceId, P13nContextHandler context)
            throws EntitlementRefException;

    void delete(String entAppName, String webAppName, String resourceId, P13nContextHandler context)
            throws EntitlementRefException;

    boolean exists(String entAppName, String webAppName, String resourceId, P13nContextHandler context)
            throws EntitlementRefException;
}
