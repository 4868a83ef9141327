package com.bea.content.spi;

import com.bea.content.RepositoryException;

/**
 * Interface for performing Search operations in the SPI.
 *
 * @see Repository
 */
@Deprecated
public interface ExtendedSearchOps extends SearchOps {

    /**
     * Queue the specified Node to be indexed. The node is identified by its path
     *
     * @param nodePath the node to be indexed - identified by its path
     */

    public void indexContentByPath(String nodePath) throws RepositoryException;

    /**
     * Queue the specified Node to be indexed. The node is identified by its type
     *
     * @param nodeType the node type to be indexed
     */

    public void indexContentByType(long nodeType) throws RepositoryException;

}
