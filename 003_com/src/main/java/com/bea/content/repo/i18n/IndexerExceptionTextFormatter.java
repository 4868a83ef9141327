/*
 * Builds the message strings for the content indexer's exceptions. Each method passes a key equal
 * to its own name, with its arguments in the order received, to the shared static text helper. No
 * fields are kept, so every instance answers alike.
 */
package com.bea.content.repo.i18n;

import static com.bea.content.manager.i18n.Messages.text;

/**
 * Texts of the content indexer's exceptions. The message catalogue's texts are lost: each method
 * gives a plain message made of its name and its arguments.
 */
public class IndexerExceptionTextFormatter
{
    public String argumentMissingError(Object a) { return text("argumentMissingError", a); }
    public String argumentUnknownError(Object a) { return text("argumentUnknownError", a); }
    public String cannotContactSearchDatabase(Object a) {
        return text("cannotContactSearchDatabase", a);
    }
    /**
     * Both arguments go to text in the order given, so swapping them at a call site swaps them in
     * the message.
     */
    public String cannotGetIndexerEJB(Object a, Object b) {
        return text("cannotGetIndexerEJB", a, b);
    }
    public String helpMissingError() { return text("helpMissingError"); }
    public String indexByPathError(Object a) { return text("indexByPathError", a); }
    public String indexByTypeError(Object a, Object b) { return text("indexByTypeError", a, b); }
    /**
     * This method takes no arguments, unlike indexByTypeError, so its message carries only its
     * key.
     */
    public String indexByTypeRepoMissingError() { return text("indexByTypeRepoMissingError"); }
    public String indexError() { return text("indexError"); }
    public String indexingNotEnabled(Object a) { return text("indexingNotEnabled", a); }
    public String loginError(Object a) { return text("loginError", a); }
    public String noApplicationError() { return text("noApplicationError"); }
    public String noPasswordError() { return text("noPasswordError"); }
    public String noPropertiesFile() { return text("noPropertiesFile"); }
    public String noUserError() { return text("noUserError"); }
    /**
     * pathAndTypeError and typeAndPathMissingError are distinct keys, so they give distinct
     * messages.
     */
    public String pathAndTypeError() { return text("pathAndTypeError"); }
    public String repoConfigError(Object a) { return text("repoConfigError", a); }
    public String typeAndPathMissingError() { return text("typeAndPathMissingError"); }
}
