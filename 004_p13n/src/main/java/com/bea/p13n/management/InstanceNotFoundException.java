package com.bea.p13n.management;

/** A management instance (such as a deployed application) was not found. */
public class InstanceNotFoundException extends javax.management.InstanceNotFoundException {
    private static final long serialVersionUID = 1L;

    public InstanceNotFoundException(String message) {
        super(message);
    }
}
