/*
 * A failure Result that carries a cause message and a stack trace as strings, written and read as
 * the XML children cause and stack-trace; subclasses such as ResultError reuse these fields under
 * their own element name.
 */
package com.bea.p13n.management.data.repository;

/** A failure: its cause, and the stack trace of the exception behind it if there was one. */
public class ResultUnexpected extends Result {
    private String cause;
    private String stackTrace;

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public String getXmlName() {
        return getClassXmlName();
    }

    public void xmlMarshal(XmlMarshallingContext ctx) throws XmlMarshalException {
        ctx.marshal("cause", cause);
        ctx.marshal("stack-trace", stackTrace);
    }

    /**
     * Reads the children back in the order xmlMarshal writes them, cause before stack-trace.
     */
    public void xmlUnmarshal(XmlUnmarshallingContext ctx) throws XmlMarshalException {
        cause = ctx.unmarshalString("cause");
        stackTrace = ctx.unmarshalString("stack-trace");
    }

    public static String getClassXmlName() {
        return "result-unexpected";
    }

    /**
     * Returns only the cause, so the stack trace never appears here, and the result is null when
     * no cause was set.
     */
    public String toString() {
        return cause;
    }
}
