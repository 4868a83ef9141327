/*
 * Carries a role's names, pool, segment document and context handler to RoleSegmentManager, which
 * reads them through the package-private getters.
 */
package com.bea.p13n.entitlements.management.internal.segment;

import com.bea.p13n.entitlements.service.P13nContextHandler;

/** The segment document of a role in a role policy pool. */
public class RoleSegmentItem {
    private final String entAppName;
    private final String webAppName;
    private final String roleName;
    private final String pool;
    private final String segmentDoc;
    /**
     * The handler is held only so that it can be passed on with the other values.
     */
    private final P13nContextHandler contextHandler;

    public RoleSegmentItem(String entAppName, String webAppName, String roleName, String pool, String segmentDoc,
            P13nContextHandler contextHandler) {
        this.entAppName = entAppName;
        this.webAppName = webAppName;
        this.roleName = roleName;
        this.pool = pool;
        this.segmentDoc = segmentDoc;
        this.contextHandler = contextHandler;
    }

    String getEntAppName() {
        return entAppName;
    }

    String getWebAppName() {
        return webAppName;
    }

    /** The segment's resource id: the pool and the role name. */
    String getResourceId() {
        // Joins pool and role name with a tab, so pool "visitor" and role "Gold" give
        // "visitor\tGold"; a null part becomes the text "null".
        return pool + "\t" + roleName;
    }

    String getSegmentDoc() {
        return segmentDoc;
    }

    P13nContextHandler getContextHandler() {
        return contextHandler;
    }
}
