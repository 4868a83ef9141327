package com.bea.p13n.delegation.management;

import com.bea.p13n.exceptions.ApplicationException;

/** The delegation hierarchy could not be read or written. */
public class DelegationHierarchyPersistenceException extends ApplicationException {
    private static final long serialVersionUID = 1L;

    public DelegationHierarchyPersistenceException(Throwable cause) {
        super(cause);
    }
}
