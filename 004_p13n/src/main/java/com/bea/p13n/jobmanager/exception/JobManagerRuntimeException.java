/*
 * An unchecked failure built from a message or a wrapped cause. ValidationException extends it.
 */
package com.bea.p13n.jobmanager.exception;

/** A job manager operation failed. */
public class JobManagerRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public JobManagerRuntimeException(String message) {
        super(message);
    }

    public JobManagerRuntimeException(Throwable cause) {
        super(cause);
    }
}
