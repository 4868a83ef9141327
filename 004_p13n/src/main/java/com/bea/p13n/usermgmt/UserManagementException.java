/*
 * Reports a failure in user management, by message alone or together with its cause.
 */
package com.bea.p13n.usermgmt;

import com.bea.p13n.exceptions.SystemException;

/** User management (profiles, users and groups) failed. */
public class UserManagementException extends SystemException {
    private static final long serialVersionUID = 1L;

    public UserManagementException(String message) {
        super(message);
    }

    /**
     * The superclass gets only the message, so initCause attaches the cause afterwards.
     */
    public UserManagementException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }
}
