/*
 * Declares, on top of WLEnterpriseBean, the repository ping and the content indexing by type or by
 * path that the bean offers. It also declares the session lifecycle callbacks that the bean
 * implementation overrides.
 */
package com.bea.content.indexer.internal;

import com.bea.content.RepositoryException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionContext;

import weblogic.ejb.container.interfaces.WLEnterpriseBean;

public interface IndexerEJB_wmt9ip_Intf extends WLEnterpriseBean {

   boolean pingRepository(String name, int value) throws RepositoryException;

   void ejbRemove();

   void indexContentByType(String repository, String type) throws RemoteException;

   void ejbPassivate();

   void ejbActivate();

   void indexContentByPath(String path) throws RemoteException;

   void setSessionContext(SessionContext ctx);

   void ejbCreate() throws CreateException;
}
