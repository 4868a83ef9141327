/*
 * Builds credential vault exception texts from the method's name and arguments through
 * Messages.text, shared through one eagerly created instance.
 */
package com.bea.p13n.i18n;

/** Exception texts of the credential vault. */
public class CredentialVaultExceptionTextFormatter {
    /**
     * Set when the class loads, so getInstance never returns null.
     */
    private static final CredentialVaultExceptionTextFormatter INSTANCE = new CredentialVaultExceptionTextFormatter();

    public static CredentialVaultExceptionTextFormatter getInstance() {
        return INSTANCE;
    }

    /**
     * entryNotFound("n", "t", "s") gives "Entry not found: n, t, s".
     */
    public String entryNotFound(String name, String type, String scope) { return Messages.text("entryNotFound", name, type, scope); }
    public String illegalArgument() { return Messages.text("illegalArgument"); }
    public String insufficientPrivilege(String caller) { return Messages.text("insufficientPrivilege", caller); }
    public String requireAdminPrivilege() { return Messages.text("requireAdminPrivilege"); }
}
