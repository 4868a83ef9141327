package com.bea.content.indexer;

import com.bea.content.RepositoryException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * A Remote interface for the Indexer EJB that indexes all types sub-nodes of a node.
 *
 */
public interface Indexer extends EJBObject {

	/**
	 * Determines if a database has been configured for indexing and can be contacted for indexing.
	 * 
	 * @param repositoryName
	 * @param waitMilleseconds
	 * @return true if indexing is enabled for the repository
	 * @throws RepositoryException
	 * @throws RemoteException
	 */
	public boolean pingRepository(String repositoryName, int waitMilleseconds) throws RepositoryException, RemoteException;
	
	/**
	 * Index content at and below the specified path.
	 * 
	 * @param path
	 * @throws RemoteException
	 */
  public void indexContentByPath(String path) throws RemoteException;
  
  /**
   * Index all nodes of a given type.
   * 
   * @param typeName
   * @param repositoryName
   * @throws RemoteException
   */
  public void indexContentByType(String typeName, String repositoryName) throws RemoteException;
}
