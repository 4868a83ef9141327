package com.bea.p13n.jobmanager.exception;

/** A job definition or listener breaks a rule of JobManagerDescriptorValidator. */
public class ValidationException extends JobManagerRuntimeException {
    private static final long serialVersionUID = 1L;

    public ValidationException(String message) {
        super(message);
    }
}
