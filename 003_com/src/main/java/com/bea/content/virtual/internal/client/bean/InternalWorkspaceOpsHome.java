/*
 * Local home whose create() returns the bean reference WorkspaceOpsImpl uses.
 */
package com.bea.content.virtual.internal.client.bean;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface InternalWorkspaceOpsHome extends EJBLocalHome {

    public InternalWorkspaceOps create() throws CreateException;
}
