package com.bea.p13n.jobmanager.internal;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBContext;
import javax.ejb.EJBException;
import javax.ejb.SessionContext;
import javax.transaction.Transaction;

import weblogic.ejb.container.interfaces.WLEnterpriseBean;
import weblogic.ejb.container.internal.AllowedMethodsHelper;

/**
 * Each lifecycle callback pushes this bean, sets a method state, delegates to JobManagerLocalBean,
 * and in finally restores the state and pops the bean.
 */
public final class JobManager_jb37cr_Impl extends JobManagerLocalBean implements WLEnterpriseBean, JobManager_jb37cr_Intf 
{

    /**
     * Method used only by generated code.
     */

    public boolean __WL_isBusy() {
        // The accessors below only read or write their fields, with no checks.
        return __WL_busy;
    }

    public void __WL_setBusy(boolean busyFlag) {
        __WL_busy = busyFlag;
    } 

    /**
     * Bean-specific method used only by generated code.
     */
    public boolean __WL_getIsLocal() {
        return __WL_isLocal;
    }

    /**
     * Bean-specific method used only by generated code.
     *
     * @param isLocal
     */

    public void __WL_setIsLocal(boolean isLocal) {
        __WL_isLocal = isLocal;
    }

    public Transaction __WL_getBeanManagedTransaction() {
        return __WL_bmtx;
    }

    public void __WL_setBeanManagedTransaction(Transaction tx) {
         __WL_bmtx = tx;
    }

    /**
     * EJB-specific method used only by generated code.<p>
     * Obtain a reference to the bean's context.
     * @return A reference to the bean's context.
     */
    public EJBContext __WL_getEJBContext() {
        return __WL_EJBContext;
    }

    /**
     * EJB-specific method used only by generated code.<p>
     * Set a reference to the bean's context.
     */
    public void __WL_setEJBContext(EJBContext ctx) {
        __WL_EJBContext = ctx;
    }

    /**
     * EJB-specific method used only by generated code.<p>
     * get a reference to the bean's method state.
     */
    @Override
    public int __WL_getMethodState() {
        return __WL_method_state;
    }

   /**
     * EJB-specific method used only by generated code.<p>
     * Set the bean's method state.
     */

    @Override
    public void __WL_setMethodState(int state) {
        __WL_method_state = state;
    }

    public boolean __WL_needsRemove() {
        return __WL_needsRemove;
    }

    public void __WL_setNeedsRemove(boolean b) {
        __WL_needsRemove = b;
    }

    /**
     * EJB-specific method used only by generated code.<p>
     * Set the load user.
     *
     * @param loadUser The user that is performing the load().
     */
    public void __WL_setLoadUser(Object loadUser) {
        __WL_loadUser = loadUser;
    }

    /**
     * Get the user-id that has been passed into __WL_setLoadUser().
     *
     * @return the user that the SetLoadUser() has setup
     */
    public Object __WL_getLoadUser() {
        return __WL_loadUser;
    }

    /**
     * EJB-specific method used only by generated code.
     *
     * @param creatorOfTx
     */    

    public void __WL_setCreatorOfTx(boolean creatorOfTx) {
        __WL_creatorOfTx = creatorOfTx;
    }

    /**
     * EJB-specific method used only by generated code.
     */

    public boolean __WL_isCreatorOfTx() {
        return __WL_creatorOfTx;
    }

    /**
     * Activate bean.
     */
    @Override
    public void ejbActivate ()
        throws EJBException, RemoteException
    {
        // Saved so the state is restored even if activation throws. State 32 holds only during the
        // call.
        int origState = __WL_method_state;
        try {
            AllowedMethodsHelper.pushBean(this);
            __WL_method_state = 32;
            super.ejbActivate(

            );
        } finally {
            __WL_method_state = origState;
            AllowedMethodsHelper.popBean();
        }

    }

    /**
     * Passivate bean.
     */
    @Override
    public void ejbPassivate ()
        throws EJBException, RemoteException
    {
        // Same save and restore as activation, with state 64 during the call.
        int origState = __WL_method_state;
        try {
            AllowedMethodsHelper.pushBean(this);
            __WL_method_state = 64;
            super.ejbPassivate(

            );
        } finally {
            __WL_method_state = origState;
            AllowedMethodsHelper.popBean();
        }

    }

    /**
     * Done work.
     * This method is called by container before bean is removed.
     */
    @Override
    public void ejbRemove ()
        throws EJBException, RemoteException
    {
        // Restored in finally, so a failing destroyContext still leaves the earlier state and pops
        // the bean. State 16 holds during the call.
        int origState = __WL_method_state;
        try {
            AllowedMethodsHelper.pushBean(this);
            __WL_method_state = 16;
            super.ejbRemove(

            );
        } finally {
            __WL_method_state = origState;
            AllowedMethodsHelper.popBean();
        }

    }

    /**
     * Set session context.
     */
    @Override
    public void setSessionContext (SessionContext ctx)
        throws EJBException, RemoteException
    {
        // State 1 holds while the context is set. The superclass ignores the context, so the
        // stored __WL_EJBContext comes only from __WL_setEJBContext.
        int origState = __WL_method_state;
        try {
            AllowedMethodsHelper.pushBean(this);
            __WL_method_state = 1;
            super.setSessionContext(ctx);
        } finally {
            __WL_method_state = origState;
            AllowedMethodsHelper.popBean();
        }
    }

    /**
     * Create session.
     */
    @Override
    public void ejbCreate ()
        throws CreateException
    {
        // State 4 holds while ejbCreate reaches the JobManager instance. It is restored even if
        // creation throws.
        int origState = __WL_method_state;
        try {
            AllowedMethodsHelper.pushBean(this);
            __WL_method_state = 4;
            super.ejbCreate(

            );
        } finally {
            __WL_method_state = origState;
            AllowedMethodsHelper.popBean();
        }

    }

     // Instance variables
     //
     private boolean __WL_busy = false;
     private boolean __WL_isLocal = false;
     private EJBContext __WL_EJBContext;     // EJB 1.1 context
     /**
      * Starts at 0 until a callback or invocation sets it.
      */
     private int __WL_method_state;
    
     private boolean __WL_needsRemove;
     private boolean __WL_creatorOfTx;
     private Transaction __WL_bmtx;          // current Bean-managed transaction

     private Object __WL_loadUser;
}
