package com.bea.p13n.delegation.management;

import com.bea.p13n.delegation.common.DelegationHierarchy;
import com.bea.p13n.delegation.common.DelegationSystemException;
import com.bea.p13n.delegation.management.internal.RDBMSDelegationHierarchyPersistenceManager;
import com.bea.p13n.entitlements.service.P13nContextHandler;

/** The delegated administration roles of the application, as its delegation hierarchy orders them. */
public final class DelegationRoleManager {
    private DelegationRoleManager() {
    }

    /** The top role of the hierarchy, with the roles below it. */
    public static DelegationHierarchy getHierarchyRoot(P13nContextHandler context) {
        try {
            return new RDBMSDelegationHierarchyPersistenceManager().get(context);
        } catch (DelegationHierarchyPersistenceException e) {
            throw new DelegationSystemException("Cannot read the delegation hierarchy", e);
        }
    }
}
