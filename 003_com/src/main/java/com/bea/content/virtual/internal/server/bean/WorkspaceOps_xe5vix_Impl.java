/*
 * Session bean class built on InternalWorkspaceOpsBean that keeps per-instance bookkeeping state
 * in private fields, each exposed through a setter/getter pair. It overrides the five lifecycle
 * callbacks to wrap each superclass call in the same bracket. The bracket saves the current method
 * state, pushes this bean on AllowedMethodsHelper, and sets a callback-specific state code. It
 * then delegates, and in a finally block restores the saved state and pops the bean.
 */
package com.bea.content.virtual.internal.server.bean;

public final  class WorkspaceOps_xe5vix_Impl
    extends com.bea.content.virtual.internal.server.bean.InternalWorkspaceOpsBean
    implements weblogic.ejb.container.interfaces.WLEnterpriseBean, WorkspaceOps_xe5vix_Intf
{
    /**
     * Holds the code of the callback currently running: 1 for setSessionContext, 4 for ejbCreate,
     * 16 for ejbRemove, 32 for ejbActivate and 64 for ejbPassivate. The field starts at 0.
     */
    private int __WL_method_state;
    
    /**
     * Starts false and changes only through __WL_setBusy; no method in this class reads it for its
     * own logic.
     */
    private boolean __WL_busy = false;
    
    public boolean __WL_isBusy()
    {
        return __WL_busy;
    }
    
    public void __WL_setBusy(boolean busy)
    {
        __WL_busy = busy;
    }
    
    public int __WL_getMethodState()
    {
        return __WL_method_state;
    }
    
    public void __WL_setMethodState(int state)
    {
        __WL_method_state = state;
    }
    
    /**
     * This flag and the fields below are plain holders, null or false until set, and no method of
     * this class acts on their values.
     */
    private boolean __WL_needsRemove;
    
    public void __WL_setNeedsRemove(boolean flag)
    {
        __WL_needsRemove = flag;
    }
    
    public boolean __WL_needsRemove()
    {
        return __WL_needsRemove;
    }
    
    private Object __WL_loadUser;
    
    public void __WL_setLoadUser(Object user)
    {
        __WL_loadUser = user;
    }
    
    public Object __WL_getLoadUser()
    {
        return __WL_loadUser;
    }
    
    private boolean __WL_isLocal = false;
    
    public void __WL_setIsLocal(boolean isLocal)
    {
        __WL_isLocal = isLocal;
    }
    
    public boolean __WL_getIsLocal()
    {
        return __WL_isLocal;
    }
    
    private boolean __WL_creatorOfTx;
    
    public void __WL_setCreatorOfTx(boolean creator)
    {
        __WL_creatorOfTx = creator;
    }
    
    public boolean __WL_isCreatorOfTx()
    {
        return __WL_creatorOfTx;
    }
    
    private javax.ejb.EJBContext __WL_EJBContext;
    
    public void __WL_setEJBContext(javax.ejb.EJBContext ctx)
    {
        __WL_EJBContext = ctx;
    }
    
    public javax.ejb.EJBContext __WL_getEJBContext()
    {
        return __WL_EJBContext;
    }
    
    /**
     * Stored exactly as given and returned as is; it stays null until
     * __WL_setBeanManagedTransaction is called.
     */
    private javax.transaction.Transaction __WL_bmtx;
    
    public javax.transaction.Transaction __WL_getBeanManagedTransaction()
    {
        return __WL_bmtx;
    }
    
    public void __WL_setBeanManagedTransaction(javax.transaction.Transaction bmtx)
    {
        __WL_bmtx = bmtx;
    }
    
    public void ejbActivate()
    {
        // The prior state is saved first, so a callback that runs inside another callback hands
        // the outer one back its code. For example, state 4 becomes 32 during super.ejbActivate()
        // and returns to 4 afterwards.
        int origState = __WL_getMethodState();
        try{
            weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean(this);
            __WL_setMethodState(32);
            super.ejbActivate();
        }  finally {
            __WL_setMethodState(origState);
            weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
        }
    }
    
    public void ejbPassivate()
    {
        int origState = __WL_getMethodState();
        try{
            weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean(this);
            // Same bracket as ejbActivate, with code 64 while super.ejbPassivate() runs.
            __WL_setMethodState(64);
            super.ejbPassivate();
        }  finally {
            __WL_setMethodState(origState);
            weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
        }
    }
    
    public void ejbRemove()
    {
        int origState = __WL_getMethodState();
        try{
            weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean(this);
            // Same bracket, with code 16 while super.ejbRemove() runs.
            __WL_setMethodState(16);
            super.ejbRemove();
        }  finally {
            __WL_setMethodState(origState);
            weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
        }
    }
    
    public void setSessionContext(javax.ejb.SessionContext ctx)
    {
        int origState = __WL_getMethodState();
        try{
            weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean(this);
            // Same bracket, with code 1; the context is passed unchanged to the superclass.
            __WL_setMethodState(1);
            super.setSessionContext(ctx);
        }  finally {
            __WL_setMethodState(origState);
            weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
        }
    }
    
    public void ejbCreate()
        throws javax.ejb.CreateException
    {
        int origState = __WL_getMethodState();
        try{
            weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean(this);
            // Same bracket, with code 4; a CreateException from the superclass propagates only
            // after the state has been restored and the bean popped.
            __WL_setMethodState(4);
            super.ejbCreate();
        }  finally {
            __WL_setMethodState(origState);
            weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
        }
    }
    
}
