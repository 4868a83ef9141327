package com.bea.content.manager.internal;

import com.bea.content.manager.WorkflowOps;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * This Home interface is an EJB local home interface. It declares the
 * create method which manages the lifecycle of the EJBs.
 * <p>
 * Clients should never use this Interface.
 */

public interface WorkflowOpsHome extends EJBLocalHome  {
  /**
   * Creates an instance of the EJB object class.
   * 
   * @see com.bea.content.manager.WorkflowOps
   */
  public WorkflowOps create()throws CreateException;

}
