/*
 * EJB home interface; its create method obtains a remote Loader for a given workspace name.
 */
package com.bea.content.loader;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface LoaderHome extends EJBHome
{
  public Loader create(String workspace) throws CreateException, RemoteException;
}
