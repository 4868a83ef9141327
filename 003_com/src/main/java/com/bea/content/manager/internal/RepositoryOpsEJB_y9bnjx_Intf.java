/*
 * Declares the bean-side contract the WebLogic container works with: the repository-configuration
 * operations (list names, get a map, create by name or by config, read, update, remove, check
 * whether removable) plus the session-bean lifecycle callbacks. Unlike RepositoryOpsRemote,
 * nothing here declares RemoteException, and the create methods declare only RepositoryException.
 * The local home looks up ejbCreate on this interface by reflection, so that method's name and
 * empty parameter list must stay as they are.
 */
package com.bea.content.manager.internal;

import com.bea.content.RepositoryException;
import com.bea.content.manager.NoSuchRepositoryConfigException;
import com.bea.content.manager.RepositoryConfig;

import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.SessionContext;

import weblogic.ejb.container.interfaces.WLEnterpriseBean;

public interface RepositoryOpsEJB_y9bnjx_Intf
  extends WLEnterpriseBean
{
  public List<String> getRepositoryConfigNames();
  
  public Map getRepositoryConfigMap();
  
  public void createRepositoryConfig(String repositoryName)
    throws RepositoryException;
  
  public void createRepositoryConfig(RepositoryConfig config)
    throws RepositoryException;
  
  public RepositoryConfig getRepositoryConfig(String repositoryName)
    throws NoSuchRepositoryConfigException, RepositoryException;
  
  public void updateRepositoryConfig(RepositoryConfig config)
    throws RepositoryException;
  
  public void removeRepositoryConfig(String repositoryName)
    throws NoSuchRepositoryConfigException, RepositoryException;
  
  public boolean isRemovable(String repositoryName)
    throws RepositoryException;
  
  /**
   * The container calls these lifecycle callbacks, not clients; setSessionContext hands the bean
   * its SessionContext before ejbCreate runs.
   */
  public abstract void setSessionContext(SessionContext sessionContext);
  
  public abstract void ejbCreate()
    throws CreateException;
  
  public abstract void ejbRemove();
  
  public abstract void ejbActivate();
  
  public abstract void ejbPassivate();
}
