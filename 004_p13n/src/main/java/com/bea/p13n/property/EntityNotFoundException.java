package com.bea.p13n.property;

import com.bea.p13n.exceptions.ApplicationException;

/** No entity with such a name or id. */
public class EntityNotFoundException extends ApplicationException {
    private static final long serialVersionUID = 1L;

    public EntityNotFoundException(String message) {
        super(message);
    }
}
