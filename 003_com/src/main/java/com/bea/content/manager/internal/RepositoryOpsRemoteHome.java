/*
 * Remote home interface: create() returns a RepositoryOpsRemote and can fail with CreateException,
 * or with RemoteException when the remote call fails.
 */
package com.bea.content.manager.internal;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public abstract interface RepositoryOpsRemoteHome
  extends EJBHome
{
  public abstract RepositoryOpsRemote create()
    throws CreateException, RemoteException;
}
