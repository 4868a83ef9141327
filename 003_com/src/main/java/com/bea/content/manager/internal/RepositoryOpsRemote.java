/*
 * Remote client view of the repository-configuration operations, in which every method declares
 * RemoteException for failures of the remote call itself. Compared with the bean interface it also
 * declares RepositoryConfigExistsException on both create methods and
 * NoSuchRepositoryConfigException on update. getRepositoryConfigMap returns a raw Map, so callers
 * must cast its keys and values themselves.
 */
package com.bea.content.manager.internal;

import com.bea.content.RepositoryException;
import com.bea.content.manager.NoSuchRepositoryConfigException;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.manager.RepositoryConfigExistsException;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBObject;

public abstract interface RepositoryOpsRemote
  extends EJBObject
{
  public abstract List<String> getRepositoryConfigNames()
    throws RemoteException;
  
  public abstract Map getRepositoryConfigMap()
    throws RemoteException;
  
  public abstract void createRepositoryConfig(String repositoryName)
    throws RepositoryConfigExistsException, RepositoryException, RemoteException;
  
  public abstract void createRepositoryConfig(RepositoryConfig config)
    throws RepositoryConfigExistsException, RepositoryException, RemoteException;
  
  public abstract RepositoryConfig getRepositoryConfig(String repositoryName)
    throws NoSuchRepositoryConfigException, RepositoryException, RemoteException;
  
  public abstract void updateRepositoryConfig(RepositoryConfig config)
    throws NoSuchRepositoryConfigException, RepositoryException, RemoteException;
  
  public abstract void removeRepositoryConfig(String repositoryName)
    throws NoSuchRepositoryConfigException, RepositoryException, RemoteException;
  
  public abstract boolean isRemovable(String repositoryName)
    throws RepositoryException, RemoteException;
}
