/*
 * Session bean class for node operations that adds container bookkeeping to InternalNodeOpsBean:
 * fields with paired getters and setters, and wrappers around five lifecycle callbacks. Each
 * wrapper saves __WL_method_state and pushes this bean onto the AllowedMethodsHelper thread-local
 * stack. It then sets a code for that callback, calls the superclass, and in finally restores the
 * state and pops. The class is final and does not declare the business methods of
 * NodeOpsEJB_ihurl6_Intf, so they come from InternalNodeOpsBean.
 */
package com.bea.content.manager.internal;

public final class NodeOpsEJB_ihurl6_Impl
        extends InternalNodeOpsBean
        implements weblogic.ejb.container.interfaces.WLEnterpriseBean, NodeOpsEJB_ihurl6_Intf
{
  /**
   * Code of the callback now running; each wrapper changes it only for the length of its
   * superclass call.
   */
  private int __WL_method_state;
  /**
   * This field and the ones below have no logic here; outside the wrappers they are read and
   * written only through the accessor pairs.
   */
  private boolean __WL_busy = false;
  private boolean __WL_isLocal = false;
  private boolean __WL_needsRemove;
  private boolean __WL_creatorOfTx;
  private javax.ejb.EJBContext __WL_EJBContext;
  private javax.transaction.Transaction __WL_bmtx;
  private Object __WL_loadUser;

  /**
   * Returns the busy flag of the bean.
   */
  public boolean __WL_isBusy()
  {
    return __WL_busy;
  }

  /**
   * Set the busy flag of the bean.
   */
  public void __WL_setBusy(boolean flag)
  {
    __WL_busy = flag;
  }

  public boolean __WL_getIsLocal()
  {
    return __WL_isLocal;
  }

  public void __WL_setIsLocal(boolean _isL)
  {
    __WL_isLocal = _isL;
  }

  public javax.transaction.Transaction __WL_getBeanManagedTransaction()
  {
    return __WL_bmtx;
  }

  public void __WL_setBeanManagedTransaction(javax.transaction.Transaction bmtx)
  {
    __WL_bmtx = bmtx;
  }

  public javax.ejb.EJBContext __WL_getEJBContext()
  {
    return __WL_EJBContext;
  }

  public void __WL_setEJBContext(javax.ejb.EJBContext ctx)
  {
    __WL_EJBContext = ctx;
  }

  public int __WL_getMethodState()
  {
    return __WL_method_state;
  }

  public void __WL_setMethodState(int method_state)
  {
    __WL_method_state = method_state;
  }

  public boolean __WL_needsRemove()
  {
    return __WL_needsRemove;
  }

  public void __WL_setNeedsRemove(boolean value)
  {
    __WL_needsRemove = value;
  }

  public void __WL_setLoadUser(Object loadUser)
  {
    this.__WL_loadUser = loadUser;
  }

  public Object __WL_getLoadUser()
  {
    return this.__WL_loadUser;
  }

  public void __WL_setCreatorOfTx(boolean creator)
  {
    this.__WL_creatorOfTx = creator;
  }

  public boolean __WL_isCreatorOfTx()
  {
    return this.__WL_creatorOfTx;
  }

  public void ejbActivate()
  {
    // Saving the old state lets a callback entered while another runs put the outer code back when
    // it ends.
    int old_method_state = __WL_method_state;
    try
    {
      // push bean in thread local
      weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean(this);
      __WL_method_state = 32;
      super.ejbActivate();
    }
    finally
    {
      __WL_method_state = old_method_state;
      // pop bean from thread local
      weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
    }
  }

  public void ejbPassivate()
  {
    int old_method_state = __WL_method_state;
    try
    {
      // push bean in thread local
      weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean(this);
      __WL_method_state = 64;
      super.ejbPassivate();
    }
    finally
    {
      __WL_method_state = old_method_state;
      // pop bean from thread local
      weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
    }
  }

  public void ejbRemove()
  {
    int old_method_state = __WL_method_state;
    try
    {
      // push bean in thread local
      weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean(this);
      __WL_method_state = 16;
      super.ejbRemove();
    }
    finally
    {
      __WL_method_state = old_method_state;
      // pop bean from thread local
      weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
    }
  }

  public void setSessionContext(javax.ejb.SessionContext ctx)
  {
    int old_method_state = __WL_method_state;
    try
    {
      // push bean in thread local
      weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean(this);
      // Like the other wrappers, the context is handed over while this callback's own code is set.
      __WL_method_state = 1;
      super.setSessionContext(ctx);
    }
    finally
    {
      __WL_method_state = old_method_state;
      // pop bean from thread local
      weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
    }
  }

  public void ejbCreate() throws javax.ejb.CreateException
  {
    int old_method_state = __WL_method_state;
    try
    {
      // push bean in thread local
      weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean(this);
      __WL_method_state = 4;
      // A CreateException from the superclass reaches the caller only after finally has restored
      // the state and popped the bean.
      super.ejbCreate();
    }
    finally
    {
      __WL_method_state = old_method_state;
      // pop bean from thread local
      weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
    }
  }
}
