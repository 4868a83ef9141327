/*
 * Signals that no profile has the given name; the second constructor also records an underlying
 * failure as this exception's cause.
 */
package com.bea.p13n.usermgmt.profile;

import com.bea.p13n.exceptions.ApplicationException;

/** No profile of that name. */
public class ProfileNotFoundException extends ApplicationException {
    private static final long serialVersionUID = 1L;

    public ProfileNotFoundException(String message) {
        super(message);
    }

    public ProfileNotFoundException(String message, Throwable cause) {
        // The superclass receives only the message, so initCause attaches the cause afterwards.
        super(message);
        initCause(cause);
    }
}
