/*
 * The success Result, written as an XML element named result-ok.
 */
package com.bea.p13n.management.data.repository;

/** Success (Result.OK). */
public class ResultOk extends Result {
    public String getXmlName() {
        return getClassXmlName();
    }

    public static String getClassXmlName() {
        return "result-ok";
    }
}
