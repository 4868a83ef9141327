/*
 * Concrete bean class the container drives: it extends LoaderBean for the actual work and adds
 * per-instance bookkeeping flags, each with a plain getter and setter. It also wraps the lifecycle
 * callbacks. Every wrapper saves the current method-state code, registers the bean with
 * AllowedMethodsHelper, sets a code specific to that callback, delegates to the superclass, and
 * then restores the old code and pops the bean.
 */
package com.bea.content.loader.internal;

import java.util.Iterator;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBContext;
import javax.ejb.SessionContext;
import javax.transaction.Transaction;

import weblogic.ejb.container.interfaces.WLSessionBean;
import weblogic.ejb.container.internal.AllowedMethodsHelper;
import weblogic.ejb.container.internal.ExtendedPersistenceContextWrapper;

public final class LoaderEJB_uex06l_Impl extends LoaderBean implements WLSessionBean, LoaderEJB_uex06l_Intf {
	private boolean __WL_busy = false;
	private boolean __WL_isLocal = false;

	public boolean __WL_isBusy() {
		return this.__WL_busy;
	}

	public void __WL_setBusy(boolean b) {
		this.__WL_busy = b;
	}

	public boolean __WL_getIsLocal() {
		return this.__WL_isLocal;
	}

	public void __WL_setIsLocal(boolean b) {
		this.__WL_isLocal = b;
	}

	private Transaction __WL_bmtx;

	public Transaction __WL_getBeanManagedTransaction() {
		return this.__WL_bmtx;
	}

	public void __WL_setBeanManagedTransaction(Transaction t) {
		this.__WL_bmtx = t;
	}

	private EJBContext __WL_EJBContext;

	public EJBContext __WL_getEJBContext() {
		return this.__WL_EJBContext;
	}

	public void __WL_setEJBContext(EJBContext ctx) {
		this.__WL_EJBContext = ctx;
	}

	private int __WL_method_state;

	public int __WL_getMethodState() {
		return this.__WL_method_state;
	}

	public void __WL_setMethodState(int i) {
		this.__WL_method_state = i;
	}

	private boolean __WL_needsRemove;

	public boolean __WL_needsRemove() {
		return this.__WL_needsRemove;
	}

	public void __WL_setNeedsRemove(boolean b) {
		this.__WL_needsRemove = b;
	}

	private Object __WL_loadUser;

	public void __WL_setLoadUser(Object in) {
		this.__WL_loadUser = in;
	}

	public Object __WL_getLoadUser() {
		return this.__WL_loadUser;
	}

	private boolean __WL_creatorOfTx;

	public void __WL_setCreatorOfTx(boolean in) {
		this.__WL_creatorOfTx = in;
	}

	public boolean __WL_isCreatorOfTx() {
		return this.__WL_creatorOfTx;
	}

	/**
	 * Starts true, unlike the other flags, which start false or null.
	 */
	private boolean __WL_needsSessionSynchronization = true;

	public boolean __WL_needsSessionSynchronization() {
		return this.__WL_needsSessionSynchronization;
	}

	public void __WL_setNeedsSessionSynchronization(boolean b) {
		this.__WL_needsSessionSynchronization = b;
	}

	/**
	 * The finally block restores the saved code and pops the bean even when the superclass
	 * callback throws, so the code in effect before the call is back afterwards. The four
	 * callbacks below repeat this pattern, each with its own code: 64, 16, 1 and 4, against 32
	 * here.
	 */
	public void ejbActivate() {
		int i = this.__WL_method_state;
		try {
			AllowedMethodsHelper.pushBean(this);
			this.__WL_method_state = 32;
			super.ejbActivate();
		} finally {
			this.__WL_method_state = i;
			AllowedMethodsHelper.popBean();
		}
	}

	public void ejbPassivate() {
		int i = this.__WL_method_state;
		try {
			AllowedMethodsHelper.pushBean(this);
			this.__WL_method_state = 64;
			super.ejbPassivate();
		} finally {
			this.__WL_method_state = i;
			AllowedMethodsHelper.popBean();
		}
	}

	public void ejbRemove() {
		int i = this.__WL_method_state;
		try {
			AllowedMethodsHelper.pushBean(this);
			this.__WL_method_state = 16;
			super.ejbRemove();
		} finally {
			this.__WL_method_state = i;
			AllowedMethodsHelper.popBean();
		}
	}

	public void setSessionContext(SessionContext ctx) {
		int i = this.__WL_method_state;
		try {
			AllowedMethodsHelper.pushBean(this);
			this.__WL_method_state = 1;
			super.setSessionContext(ctx);
		} finally {
			this.__WL_method_state = i;
			AllowedMethodsHelper.popBean();
		}
	}

	/**
	 * Receives the repoBootDir string that the home's create call carries.
	 */
	public void ejbCreate(String repoBootDir) throws CreateException {
		int i = this.__WL_method_state;
		try {
			AllowedMethodsHelper.pushBean(this);
			this.__WL_method_state = 4;
			super.ejbCreate(repoBootDir);
		} finally {
			this.__WL_method_state = i;
			AllowedMethodsHelper.popBean();
		}
	}

	/**
	 * Always returns null, so closeExtendedPersistenceContexts below finds nothing to close.
	 */
	public Set getExtendedPersistenceContexts() {
		return null;
	}

	/**
	 * For a non-null set, each wrapper's reference count is lowered once and the set is then
	 * emptied, so a second call does nothing; the cast fails if the set holds anything other than
	 * wrappers.
	 */
	public void closeExtendedPersistenceContexts() {
		Set contexts = getExtendedPersistenceContexts();
		if (contexts != null) {
			Iterator iterator = contexts.iterator();
			while (iterator.hasNext()) {
				ExtendedPersistenceContextWrapper wrapper = (ExtendedPersistenceContextWrapper) iterator
						.next();
				wrapper.decrementReferenceCount();
			}
			contexts.clear();
		}
	}
}
