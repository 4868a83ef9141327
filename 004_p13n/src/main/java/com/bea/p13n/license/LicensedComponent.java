package com.bea.p13n.license;

/** A part of the product that a licence must cover. */
public interface LicensedComponent {
    String getName();
}
