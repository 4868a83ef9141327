/*
 * Local home interface whose create() returns a VirtualOps bean reference.
 */
package com.bea.content.virtual.internal.client.bean;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface VirtualOpsHome extends EJBLocalHome {

    public VirtualOps create() throws CreateException;
}
