/*
 * Builds delegated administration exception texts through Messages.text. bootstrapException
 * appends the exception's toString after the name "what".
 */
package com.bea.p13n.i18n;

/** Exception texts of delegated administration. */
public class DelegationExceptionTextFormatter {
    public String bootstrapException(String what, Exception e) { return Messages.text("bootstrapException", what, e); }
    public String daHierachyParsingException(String detail) { return Messages.text("daHierachyParsingException", detail); }
    public String policyRefException(String detail) { return Messages.text("policyRefException", detail); }
}
