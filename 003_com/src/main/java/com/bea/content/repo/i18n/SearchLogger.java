package com.bea.content.repo.i18n;

import static com.bea.content.manager.i18n.Messages.log;

/**
 * Texts of the content search's log messages. The message catalogue's texts are lost: each method
 * gives a plain message made of its name and its arguments, and logs it (a trailing Throwable is
 * logged as the cause).
 */
public class SearchLogger
{
    public static void invalidFilterCriteria(Object a, Object b) {
        log("invalidFilterCriteria", a, b);
    }
    public static void invalidSearchPath(Object a) { log("invalidSearchPath", a); }
    public static void invalidSearchProperty(Object a) { log("invalidSearchProperty", a); }
    public static void invalidSortCriteria(Object a, Object b) { log("invalidSortCriteria", a, b); }
}
