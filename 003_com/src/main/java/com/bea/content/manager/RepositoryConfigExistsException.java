package com.bea.content.manager;

import com.bea.content.RepositoryException;

/**
 An exception class thrown for repository configs that exist already.
 **/
public class RepositoryConfigExistsException extends RepositoryException {

    /**
     * This constructor never requests logging; only the four-argument form can turn it on.
     */
    public RepositoryConfigExistsException(String msg) {
        // does not log
        super(msg, null, false);
    }

    public RepositoryConfigExistsException(String msg, Throwable err) {
        // does not log
        super(msg, err, false);
    }

    /**
     * The message is null, so any text has to come from the cause.
     */
    public RepositoryConfigExistsException(Throwable err) {
        // does not log
        super(null, err, false);
    }

    // lets the caller choose whether to log
    public RepositoryConfigExistsException(String msg, Throwable err, boolean logAndThrow) {
        super(msg, err, logAndThrow);
    }
}
