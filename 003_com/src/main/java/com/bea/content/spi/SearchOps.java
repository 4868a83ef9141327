package com.bea.content.spi;

import com.bea.content.AuthorizationException;
import com.bea.content.ID;
import com.bea.content.RepositoryException;
import com.bea.content.expression.Search;

import java.io.Serializable;

/**
 * Repository SPI ticket operations for searching nodes
 */
@Deprecated
public interface SearchOps extends Serializable
{
    /**
     * Perform a search for nodes based on search criteria.
     * 
     * @return Returns an array of ID in matching the search criteria
     */
    public ID[] search(Search definition)
        throws AuthorizationException, RepositoryException;

}
