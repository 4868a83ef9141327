package com.bea.p13n.descriptor;

/** An edited descriptor could not be saved and applied. */
public class UpdateFailedException extends java.io.IOException {
    private static final long serialVersionUID = 1L;

    public UpdateFailedException(String message) {
        super(message);
    }
}
