package weblogic.corba.client.transaction;

import javax.transaction.Transaction;

import weblogic.transaction.TransactionHelper;

/**
 * The client's transaction helper, installed by ClientORBInitializer when no helper is there. A
 * thin client runs no transaction manager: its calls carry the server's transaction, set as a
 * UserTransaction through ClientORBInfo, so no local Transaction is ever begun and the answer is
 * null.
 */
public class TransactionHelperImpl extends TransactionHelper {

	public Transaction getTransaction() {
		return null;
	}
}
