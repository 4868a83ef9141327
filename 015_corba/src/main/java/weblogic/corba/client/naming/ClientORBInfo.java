package weblogic.corba.client.naming;

import javax.security.auth.Subject;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

import org.omg.CORBA.INITIALIZE;
import org.omg.CORBA.ORB;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.PortableInterceptor.Current;
import org.omg.PortableInterceptor.CurrentHelper;

import weblogic.corba.client.security.SecurityInterceptor;
import weblogic.corba.client.transaction.TransactionInterceptor;
import weblogic.corba.j2ee.naming.ORBInfo;

/**
 * ClientORBInfo allows delegating subject and transaction support
 * to its client
 */
public class ClientORBInfo extends ORBInfo {

  private SecurityInterceptor secInterceptor;
  private TransactionInterceptor txInterceptor;
  private Current piCurrent;

  /**
   * Create an ORBInfo
   *
   * @param orb the ORB
   * @param key the key for this ORBInfo
   */
  public ClientORBInfo(ORB orb, String key) {
    super(orb, key);
    try {
      piCurrent = CurrentHelper.narrow(orb.resolve_initial_references("PICurrent"));
      txInterceptor = (TransactionInterceptor) orb.resolve_initial_references("TransactionInterceptor");
      secInterceptor = (SecurityInterceptor) orb.resolve_initial_references("SecurityInterceptor");
    } catch (InvalidName in) {
      throw new INITIALIZE(in.getMessage());
    }
  }

  /**
   * Set the Transaction for this thread
   */
  public void setTransaction(UserTransaction tx) throws SystemException {
    txInterceptor.setTransaction(tx);
  }

  /**
   * Set the Subject for this thread
   */
  public void setSubject(Subject subject) {
    secInterceptor.setSubject(subject);
  }

}
