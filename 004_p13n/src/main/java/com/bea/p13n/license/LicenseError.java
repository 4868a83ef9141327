package com.bea.p13n.license;

/** No licence covers a component. */
public class LicenseError extends Error {
    private static final long serialVersionUID = 1L;

    public LicenseError(String message) {
        super(message);
    }
}
