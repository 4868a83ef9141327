package com.bea.p13n.delegation.management.internal;

import com.bea.p13n.delegation.common.DelegationHierarchy;
import com.bea.p13n.delegation.management.DelegationHierarchyPersistenceException;
import com.bea.p13n.entitlements.service.P13nContextHandler;

/** Keeps the application's delegation hierarchy as one document. */
public interface DelegationHierarchyPersistenceManager {
    void create(String data, P13nContextHandler context) throws DelegationHierarchyPersistenceException;

    void update(String data, P13nContextHandler context) throws DelegationHierarchyPersistenceException;

    void delete(P13nContextHandler context) throws DelegationHierarchyPersistenceException;

    /** The hierarchy; set up from the bootstrap bundle the first time. */
    DelegationHierarchy get(P13nContextHandler context) throws DelegationHierarchyPersistenceException;

    boolean dataExists(P13nContextHandler context);
}
