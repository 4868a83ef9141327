package com.bea.p13n.http.internal;

/** Decides what of a value a snapshot keeps: the value to keep, or null to drop it. */
public interface Filter {
    Object filter(Object value);
}
