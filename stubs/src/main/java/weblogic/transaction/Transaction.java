package weblogic.transaction;

import javax.transaction.xa.Xid;

/**
 * Stand-in for the application server's transaction: a JTA transaction that tells its global
 * identifier.
 */
public interface Transaction extends javax.transaction.Transaction {
    Xid getXid();
}
