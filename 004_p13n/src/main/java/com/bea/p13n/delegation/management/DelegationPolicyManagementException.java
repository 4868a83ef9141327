package com.bea.p13n.delegation.management;

import com.bea.p13n.exceptions.ApplicationException;

/** A delegation policy could not be created or removed. */
public class DelegationPolicyManagementException extends ApplicationException {
    private static final long serialVersionUID = 1L;

    public DelegationPolicyManagementException(Throwable cause) {
        super(cause);
    }
}
