/*
 * Local home interface whose only create method returns an InternalRepositoryOps local object.
 */
package com.bea.content.manager.internal;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public abstract interface RepositoryOpsHome
  extends EJBLocalHome
{
  public abstract InternalRepositoryOps create()
    throws CreateException;
}
