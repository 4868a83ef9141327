package com.bea.content.internal.jcr170;

import com.bea.content.RepositoryException;

/**
 * A JCR 1.0 value cannot be converted to the requested form.
 */
public class ValueFormatException extends RepositoryException {
    public ValueFormatException(String s) {
        super(s);
    }
}
