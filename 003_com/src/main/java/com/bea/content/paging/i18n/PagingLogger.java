package com.bea.content.paging.i18n;

import static com.bea.content.manager.i18n.Messages.log;

/**
 * Texts of the paged result lists' log messages. The message catalogue's texts are lost: each
 * method gives a plain message made of its name and its arguments, and logs it (a trailing
 * Throwable is logged as the cause).
 */
public class PagingLogger
{
    public static void maxItemsToCacheExceeded(Object a, Object b) {
        log("maxItemsToCacheExceeded", a, b);
    }
}
