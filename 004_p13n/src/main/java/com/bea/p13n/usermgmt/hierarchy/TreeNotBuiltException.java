package com.bea.p13n.usermgmt.hierarchy;

import com.bea.p13n.exceptions.ApplicationException;

/** The group tree of an authentication provider could not be built. */
public class TreeNotBuiltException extends ApplicationException {
    private static final long serialVersionUID = 1L;

    public TreeNotBuiltException(String message) {
        super(message);
    }
}
