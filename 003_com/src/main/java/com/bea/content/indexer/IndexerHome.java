package com.bea.content.indexer;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * A Home interface for the Indexer EJB that indexes all types sub-nodes of a node.
 *
 */
public interface IndexerHome extends EJBHome {
    /**
     * Returns a new remote Indexer. IndexerRunner looks this home up under the JNDI name
     * application + "." + jndiSuffix.
     */
    public Indexer create() throws
        CreateException,
        RemoteException;

}
