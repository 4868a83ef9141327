/*
 * Subclass of the bean that adds per-instance bookkeeping fields with plain getters and setters
 * for the container to read and write. Each lifecycle callback is wrapped the same way. It saves
 * the current method state, pushes this bean on AllowedMethodsHelper and sets a distinct state
 * code (1, 4, 16, 32 or 64). Only then does it call the superclass. A finally block restores the
 * saved state and pops the bean, so the code only holds while the superclass callback runs.
 */
package com.bea.content.manager.internal;

import javax.ejb.CreateException;
import javax.ejb.EJBContext;
import javax.ejb.SessionContext;
import javax.transaction.Transaction;

import weblogic.ejb.container.interfaces.WLEnterpriseBean;
import weblogic.ejb.container.internal.AllowedMethodsHelper;

public final class RepositoryOpsEJB_y9bnjx_Impl extends RepositoryOpsBean implements WLEnterpriseBean, RepositoryOpsEJB_y9bnjx_Intf	{

	/**
	 * Starts at 0. The lifecycle wrappers only change it for the length of a callback and always
	 * put the earlier value back.
	 */
	private int __WL_method_state;
	/**
	 * Starts false and is changed only through __WL_setBusy. This class never reads it.
	 */
	private boolean __WL_busy = false;
	private boolean __WL_isLocal = false;
	private Transaction __WL_bmtx;
	private EJBContext __WL_EJBContext;
	private boolean __WL_needsRemove;
	private Object __WL_loadUser;
	private boolean __WL_creatorOfTx;

	public boolean __WL_isBusy()	{
		return this.__WL_busy;
	}

	public void __WL_setBusy(boolean busy)	{
		this.__WL_busy = busy;
	}

	public boolean __WL_getIsLocal()	{
		return this.__WL_isLocal;
	}

	public void __WL_setIsLocal(boolean isLocal)	{
		this.__WL_isLocal = isLocal;
	}

	public Transaction __WL_getBeanManagedTransaction()	{
		return this.__WL_bmtx;
	}

	public void __WL_setBeanManagedTransaction(Transaction tx)	{
		this.__WL_bmtx = tx;
	}

	public EJBContext __WL_getEJBContext()	{
		return this.__WL_EJBContext;
	}

	public void __WL_setEJBContext(EJBContext ctx)	{
		this.__WL_EJBContext = ctx;
	}

	public int __WL_getMethodState()	{
		return this.__WL_method_state;
	}

	public void __WL_setMethodState(int state)	{
		this.__WL_method_state = state;
	}

	public boolean __WL_needsRemove()	{
		return this.__WL_needsRemove;
	}

	public void __WL_setNeedsRemove(boolean needsRemove)	{
		this.__WL_needsRemove = needsRemove;
	}

	public void __WL_setLoadUser(Object luser)	{
		this.__WL_loadUser = luser;
	}

	public Object __WL_getLoadUser()	{
		return this.__WL_loadUser;
	}

	public void __WL_setCreatorOfTx(boolean flag)	{
		this.__WL_creatorOfTx = flag;
	}

	public boolean __WL_isCreatorOfTx()	{
		return this.__WL_creatorOfTx;
	}

	/**
	 * Saving the state before the try lets the finally restore it even if the superclass callback
	 * fails.
	 */
	public void ejbActivate()	{
		int state = this.__WL_getMethodState();
		try {
			AllowedMethodsHelper.pushBean(this);
			this.__WL_setMethodState(32);
			super.ejbActivate();
		}
		finally	{
			// Restoring the state and popping the bean in finally keeps the helper's stack
			// balanced when the callback throws.
			this.__WL_setMethodState(state);
			AllowedMethodsHelper.popBean();
		}
	}

	public void ejbPassivate()	{
		int state = this.__WL_getMethodState();
		try {
			AllowedMethodsHelper.pushBean(this);
			this.__WL_setMethodState(64);
			super.ejbPassivate();
		}
		finally	{
			this.__WL_setMethodState(state);
			AllowedMethodsHelper.popBean();
		}
	}

	public void ejbRemove()	{
		int state = this.__WL_getMethodState();
		try {
			AllowedMethodsHelper.pushBean(this);
			this.__WL_setMethodState(16);
			super.ejbRemove();
		}
		finally	{
			this.__WL_setMethodState(state);
			AllowedMethodsHelper.popBean();
		}
	}

	/**
	 * Uses state code 1, the lowest of the five. The superclass receives the context only while
	 * that code is set.
	 */
	public void setSessionContext(SessionContext arg0)	{
		int state = this.__WL_getMethodState();
		try {
			AllowedMethodsHelper.pushBean(this);
			this.__WL_setMethodState(1);
			super.setSessionContext(arg0);
		}
		finally	{
			this.__WL_setMethodState(state);
			AllowedMethodsHelper.popBean();
		}
	}

	/**
	 * A CreateException from the superclass still passes through the finally, so the state is
	 * restored before the exception reaches the caller.
	 */
	public void ejbCreate() throws CreateException	{
		int state = this.__WL_getMethodState();
		try {
			AllowedMethodsHelper.pushBean(this);
			this.__WL_setMethodState(4);
			super.ejbCreate();
		}
		finally	{
			this.__WL_setMethodState(state);
			AllowedMethodsHelper.popBean();
		}
	}
}
