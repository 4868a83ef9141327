package com.bea.content.repo.i18n;

import static com.bea.content.manager.i18n.Messages.log;

/**
 * Texts of the repository's log messages. The message catalogue's texts are lost: each method
 * gives a plain message made of its name and its arguments, and logs it (a trailing Throwable is
 * logged as the cause).
 */
public class RepoLogger
{
    public static void unableToLoadSchemaInfoDueToRepositoryException(Object a, Object b) {
        log("unableToLoadSchemaInfoDueToRepositoryException", a, b);
    }
    public static void unableToLoadSchemaInfoDueToSQLException(Object a, Object b) {
        log("unableToLoadSchemaInfoDueToSQLException", a, b);
    }
    public static void unableToLoadVirtualSchemaInfo() { log("unableToLoadVirtualSchemaInfo"); }
    public static void unableToLoadVirtualSchemaInfoDueToRepositoryException(Object a) {
        log("unableToLoadVirtualSchemaInfoDueToRepositoryException", a);
    }
    public static void unableToLoadVirtualSchemaInfoDueToSQLException(Object a) {
        log("unableToLoadVirtualSchemaInfoDueToSQLException", a);
    }
    public static void unableToRetrieveSchemaInfo(Object a, Object b) {
        log("unableToRetrieveSchemaInfo", a, b);
    }
    public static void unableToRetrieveSchemaInfoDueToRepositoryException(
        Object a, Object b, Object c) {
        log("unableToRetrieveSchemaInfoDueToRepositoryException", a, b, c);
    }
    public static void unableToRetrieveSchemaInfoDueToSQLException(Object a, Object b, Object c) {
        log("unableToRetrieveSchemaInfoDueToSQLException", a, b, c);
    }
}
