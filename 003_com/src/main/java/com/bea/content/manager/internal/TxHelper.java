/*
 * Static helpers that mark the current EJB transaction rollback-only and do nothing when no
 * transaction is active.
 */
package com.bea.content.manager.internal;

import com.bea.content.manager.i18n.ManagerExceptionTextFormatter;
import com.bea.p13n.util.debug.Debug;

import javax.ejb.EJBContext;
import javax.transaction.Transaction;

import weblogic.transaction.TransactionHelper;

public class TxHelper {
	private static final Debug DEBUG = Debug.getInstance(TxHelper.class);
	private static final ManagerExceptionTextFormatter textFormatter = new ManagerExceptionTextFormatter();

	public static void setTxRollbackIfTxMarkedForRollback(EJBContext ctx) {
		if (!TxHelper.inTxn())
			return;
		// Sets rollback-only only when it is not already set; the end state matches setTxRollback.
		if ( ! ctx.getRollbackOnly() )
			ctx.setRollbackOnly();
	}

	public static void setTxRollback(EJBContext ctx) {
		if (!TxHelper.inTxn())
			return;
		ctx.setRollbackOnly();
	}

	/**
	 * True only when a TransactionHelper exists and it returns a current transaction.
	 */
	public static boolean inTxn() {
		TransactionHelper th = TransactionHelper.getTransactionHelper();
		if (th == null)
			return false;
		Transaction t = th.getTransaction();
		if (t == null)
			return false;
		return true;
	}
}
