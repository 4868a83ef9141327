/*
 * Creates, checks and removes role segment documents by passing each item's application names,
 * pool-and-role resource id and context handler to one shared document store.
 */
package com.bea.p13n.entitlements.management.internal.segment;

import com.bea.p13n.entitlements.management.persistence.EntitlementRefClobPersistence;
import com.bea.p13n.entitlements.management.persistence.internal.RDBMSEntitlementRefClobImpl;

/** Role segment documents, kept in the entitlement document store under the pool and role name. */
public final class RoleSegmentManager {
    /**
     * One store instance serves every call, and all three methods build the same key from an item,
     * so create, exists and remove of one item address one document.
     */
    private static final EntitlementRefClobPersistence DOCUMENTS = new RDBMSEntitlementRefClobImpl();

    private RoleSegmentManager() {
    }

    public static void createRoleSegment(RoleSegmentItem segment) {
        DOCUMENTS.create(segment.getEntAppName(), segment.getWebAppName(), segment.getResourceId(), segment.getSegmentDoc(),
                segment.getContextHandler());
    }

    public static boolean roleSegmentExists(RoleSegmentItem segment) {
        return DOCUMENTS.exists(segment.getEntAppName(), segment.getWebAppName(), segment.getResourceId(),
                segment.getContextHandler());
    }

    public static void removeRoleSegment(RoleSegmentItem segment) {
        DOCUMENTS.delete(segment.getEntAppName(), segment.getWebAppName(), segment.getResourceId(),
                segment.getContextHandler());
    }
}
