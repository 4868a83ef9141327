package com.bea.p13n.property;

import com.bea.p13n.exceptions.ApplicationException;

/** A property value that cannot be kept. */
public class PropertyValidationException extends ApplicationException {
    private static final long serialVersionUID = 1L;

    public PropertyValidationException(String message) {
        super(message);
    }
}
