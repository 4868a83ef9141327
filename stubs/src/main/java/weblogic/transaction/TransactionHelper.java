package weblogic.transaction;

import javax.transaction.Transaction;

/**
 * Stand-in for the application server's transaction helper (no server here): holds the installed
 * helper. Until one is installed a default helper serves; the stand-in host runs no transaction
 * manager, so no transaction is ever begun under it and it answers null.
 */
public abstract class TransactionHelper {

	private static TransactionHelper helper = new TransactionHelper() {
		public Transaction getTransaction() {
			return null;
		}
	};

	public static TransactionHelper getTransactionHelper() {
		return helper;
	}

	public static void setTransactionHelper(TransactionHelper h) {
		helper = h;
	}

	/** The transaction of the calling thread, or null when none was begun. */
	public abstract Transaction getTransaction();
}
