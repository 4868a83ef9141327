package com.bea.p13n.management.data.repository;

/** A request that could not be done, as its answer tells (see ResultUnexpected). */
public class ResultError extends ResultUnexpected {
    public String getXmlName() {
        return getClassXmlName();
    }

    public static String getClassXmlName() {
        return "result-error";
    }
}
