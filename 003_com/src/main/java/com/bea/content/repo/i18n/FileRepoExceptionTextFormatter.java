/*
 * Builds the message strings for the file-system repository's exceptions. Each method passes the
 * shared static text helper a key spelled exactly like its own name, then its arguments in the
 * order received, and returns the result. The methods keep no state, so any instance gives the
 * same strings.
 */
package com.bea.content.repo.i18n;

import static com.bea.content.manager.i18n.Messages.text;

/**
 * Texts of the file-system repository's exceptions. The message catalogue's texts are lost: each
 * method gives a plain message made of its name and its arguments.
 */
public class FileRepoExceptionTextFormatter
{
    public String contentChildError() { return text("contentChildError"); }
    public String deleteFileError(Object a) { return text("deleteFileError", a); }
    public String differentFileError() { return text("differentFileError"); }
    public String fileCreateError(Object a) { return text("fileCreateError", a); }
    /**
     * This key is separate from fileCreateError, though both take one argument, so the two cases
     * give different messages. Renaming either quoted key changes the text callers get, because
     * the key is part of the message.
     */
    public String fileCreateErrorNullInputStream(Object a) {
        return text("fileCreateErrorNullInputStream", a);
    }
    public String fileExistsError(Object a) { return text("fileExistsError", a); }
    public String fileNotFoundError(Object a) { return text("fileNotFoundError", a); }
    public String fileRenameError(Object a, Object b) { return text("fileRenameError", a, b); }
    public String folderCreateError(Object a) { return text("folderCreateError", a); }
    public String invalidOCError() { return text("invalidOCError"); }
    public String moveExistsError(Object a) { return text("moveExistsError", a); }
    public String multipleBinaryError() { return text("multipleBinaryError"); }
    public String noBinaryNameError() { return text("noBinaryNameError"); }
    public String originalFileError(Object a) { return text("originalFileError", a); }
    public String renameError(Object a) { return text("renameError", a); }
    public String renameNotExistError(Object a) { return text("renameNotExistError", a); }
    public String repoPropertyError(Object a) { return text("repoPropertyError", a); }
}
