package com.bea.p13n.entitlements.management.internal;

/** The lock that changes of several policies in a row hold, so that they are not interleaved. */
public final class SynchronizedLDAP {
    private static final SynchronizedLDAP INSTANCE = new SynchronizedLDAP();

    private SynchronizedLDAP() {
    }

    public static SynchronizedLDAP getInstance() {
        return INSTANCE;
    }
}
