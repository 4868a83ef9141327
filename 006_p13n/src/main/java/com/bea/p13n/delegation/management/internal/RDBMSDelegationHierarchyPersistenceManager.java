/*
 * Gives the abstract delegation hierarchy manager a database-backed document store, which is made
 * once per manager instance.
 */
package com.bea.p13n.delegation.management.internal;

import com.bea.p13n.entitlements.management.persistence.EntitlementRefClobPersistence;
import com.bea.p13n.entitlements.management.persistence.internal.RDBMSEntitlementRefClobImpl;

/** The delegation hierarchy in the entitlement document store on the database. */
public class RDBMSDelegationHierarchyPersistenceManager extends DelegationHierarchyAbstractPersistenceManager {
    private final EntitlementRefClobPersistence documents = new RDBMSEntitlementRefClobImpl();

    /**
     * Every call returns the same store object, so all reads and writes of this manager go through
     * it.
     */
    @Override
    public EntitlementRefClobPersistence getPersistenceManager() {
        return documents;
    }
}
