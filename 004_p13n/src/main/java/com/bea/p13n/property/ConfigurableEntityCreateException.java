package com.bea.p13n.property;

import com.bea.p13n.exceptions.ApplicationException;

/** An entity could not be created (it exists already). */
public class ConfigurableEntityCreateException extends ApplicationException {
    private static final long serialVersionUID = 1L;

    public ConfigurableEntityCreateException(String message) {
        super(message);
    }
}
