package com.bea.content.manager;

import com.bea.content.AuthenticationException;
import com.bea.content.AuthorizationException;
import com.bea.content.ID;
import com.bea.content.RepositoryException;
import com.bea.content.expression.Search;

import java.io.Serializable;

/**
 * Search operations.
 *
 */
public interface SearchOps extends Serializable {

    /**
     * Execute a query expression and return the selected objects.
     */
    public ID[] search(Search search)
            throws AuthenticationException, AuthorizationException,
                   RepositoryException;

}
