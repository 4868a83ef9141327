package com.bea.p13n.util.lease;

/** The lease table cannot be reached. */
public class LeaseManagerUnavailable extends Exception {
    private static final long serialVersionUID = 1L;

    public LeaseManagerUnavailable(Throwable cause) {
        super(cause);
    }
}
