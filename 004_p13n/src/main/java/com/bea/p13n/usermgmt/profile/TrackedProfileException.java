package com.bea.p13n.usermgmt.profile;

import com.bea.p13n.exceptions.ApplicationException;

/** A tracked visitor's profile could not be written. */
public class TrackedProfileException extends ApplicationException {
    private static final long serialVersionUID = 1L;

    public TrackedProfileException(String message) {
        super(message);
    }
}
