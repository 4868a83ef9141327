/*
 * Builds authentication texts with Messages.text. For example, failedAuthentication("u") gives
 * "Failed authentication: u".
 */
package com.bea.p13n.i18n;

/** Exception texts of the authentication facade. */
public class AuthenticationExceptionTextFormatter {
    public String failedAuthentication(String user) { return Messages.text("failedAuthentication", user); }
    public String needsCredentials(String user) { return Messages.text("needsCredentials", user); }
}
