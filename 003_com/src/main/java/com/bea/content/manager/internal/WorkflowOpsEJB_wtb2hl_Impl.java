/*
 * Wraps WorkflowOpsBean for the WebLogic EJB container by adding the bookkeeping fields and
 * accessors that WLEnterpriseBean needs and overriding each lifecycle callback. Business methods
 * are inherited from the bean unchanged. Every override saves the current method state, pushes
 * this bean on AllowedMethodsHelper, sets a code specific to that callback and calls the bean's
 * own version. In finally it restores the state and pops the bean, so the helper's stack and the
 * state stay balanced even if the callback throws.
 */
package com.bea.content.manager.internal;

import javax.ejb.CreateException;
import javax.ejb.EJBContext;
import javax.ejb.SessionContext;
import javax.transaction.Transaction;

import weblogic.ejb.container.interfaces.WLEnterpriseBean;
import weblogic.ejb.container.internal.AllowedMethodsHelper;

/**
 * Methods implemented by the compiler. Do not override or call these
 * directly.
 */

public final class WorkflowOpsEJB_wtb2hl_Impl extends WorkflowOpsBean implements WLEnterpriseBean, WorkflowOpsEJB_wtb2hl_Intf  {
    /**
     * These are container bookkeeping fields. The accessors below read or write them without
     * checks, and only __WL_method_state is also changed inside this class, by the lifecycle
     * overrides.
     */
    private boolean __WL_busy = false;
    private boolean __WL_isLocal = false;
    private Transaction __WL_bmtx;
    private EJBContext __WL_EJBContext;
    /**
     * Holds the code of the callback now running. Each override replaces it for the duration of
     * the call and then puts the earlier value back.
     */
    private int __WL_method_state;
    private boolean __WL_needsRemove;
    private Object __WL_loadUser;
    private boolean __WL_creatorOfTx;

    public boolean __WL_isBusy() {
        return __WL_busy;
    }

    public void __WL_setBusy(boolean value) {
        __WL_busy = value;
    }

    public boolean __WL_getIsLocal() {
        return __WL_isLocal;
    }

    public void __WL_setIsLocal(boolean b) {
        __WL_isLocal = b;
    }

    public Transaction __WL_getBeanManagedTransaction() {
        return __WL_bmtx;
    }

    public void __WL_setBeanManagedTransaction(Transaction bmtx) {
        __WL_bmtx = bmtx;
    }

    public EJBContext __WL_getEJBContext() {
        return __WL_EJBContext;
    }

    public void __WL_setEJBContext(EJBContext ejbc) {
        __WL_EJBContext = ejbc;
    }
    public int __WL_getMethodState() {
        return __WL_method_state;
    }

    public void __WL_setMethodState(int s) {
        __WL_method_state = s;
    }

    public boolean __WL_needsRemove() { return __WL_needsRemove; }
    public void __WL_setNeedsRemove(boolean b) { __WL_needsRemove = b; }
    public void __WL_setLoadUser( Object o ) { __WL_loadUser = o; }
    public Object __WL_getLoadUser() { return __WL_loadUser; }
    public void __WL_setCreatorOfTx( boolean b ) { __WL_creatorOfTx = b; }
    public boolean __WL_isCreatorOfTx() { return __WL_creatorOfTx; }


    public void ejbActivate() {
        // Saving the value found on entry lets a callback return to that state rather than to a
        // fixed default.
        int old_state = __WL_method_state;

        try {
            AllowedMethodsHelper.pushBean(this);
            __WL_method_state = 32;
            super.ejbActivate();
        }
        finally {
            __WL_method_state = old_state;
            // Popping in finally matches the earlier push even when super.ejbActivate throws.
            AllowedMethodsHelper.popBean();
        }

    }


    public void ejbPassivate() {
        int old_state = __WL_method_state;

        try {
            AllowedMethodsHelper.pushBean(this);
            __WL_method_state = 64;
            super.ejbPassivate();
        }
        finally {
            __WL_method_state = old_state;
            AllowedMethodsHelper.popBean();
        }

    }


    public void ejbRemove() {
        int old_state = __WL_method_state;

        try {
            AllowedMethodsHelper.pushBean(this);
            __WL_method_state = 16;
            super.ejbRemove();
        }
        finally {
            __WL_method_state = old_state;
            AllowedMethodsHelper.popBean();
        }

    }


    public void setSessionContext(SessionContext sessionContext) {
        int old_state = __WL_method_state;

        try {
            AllowedMethodsHelper.pushBean(this);
            __WL_method_state = 1;
            // The bean stores the context here, and its catch blocks later pass it to TxHelper.
            super.setSessionContext(sessionContext);
        }
        finally {
            __WL_method_state = old_state;
            AllowedMethodsHelper.popBean();
        }

    }


    /**
     * Pass this ejbCreate method to the base EJB Implementation class
     */
    public void ejbCreate() throws CreateException {
        // A CreateException from the bean still propagates, but only after the state is restored
        // and the bean popped.
        int old_state = __WL_method_state;

        try {
            AllowedMethodsHelper.pushBean(this);
            __WL_method_state = 4;
            super.ejbCreate();
        }
        finally {
            __WL_method_state = old_state;
            AllowedMethodsHelper.popBean();
        }

    }

}
