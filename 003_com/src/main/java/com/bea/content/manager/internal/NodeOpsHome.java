package com.bea.content.manager.internal;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * The local home for InternalNodeOps.
 */
public interface NodeOpsHome extends EJBLocalHome {
    /**
     * The only creation method. It takes no arguments, like ejbCreate.
     */
    public InternalNodeOps create() throws CreateException;

}
